/*
 * Turns hotspot state broadcasts into empty messages on the given handler, so the code that waits
 * for them reacts on the handler's thread rather than inside the receiver.
 */
package com.cyterio.filetransfer.sharing.file.sdk.wifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.cytevel.filetransfer.sdk.util.WifiConfigUtil;

/**
 * Hotspot state changes: message 2 on, 3 failed, 5 off.
 */
public class WifiApStatusChangeReceiver extends BroadcastReceiver {
    private final Handler handler;

    public WifiApStatusChangeReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's int is looked up in WifiConfigUtil.apStates. A missing extra is read as -1,
        // and any state other than the three tested below sends no message at all.
        WifiConfigUtil.WifiApState state = WifiConfigUtil.apStates.get(intent.getIntExtra("wifi_state", -1));
        if (state == WifiConfigUtil.WifiApState.ENABLED) {
            handler.sendEmptyMessage(2);
        } else if (state == WifiConfigUtil.WifiApState.FAILED) {
            handler.sendEmptyMessage(3);
        } else if (state == WifiConfigUtil.WifiApState.DISABLED) {
            handler.sendEmptyMessage(5);
        }
    }
}
