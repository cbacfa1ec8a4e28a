/*
 * Reads the NetworkInfo carried by a network-state broadcast and reports only the two settled
 * states to the handler.
 */
package com.cyterio.filetransfer.sharing.file.sdk.wifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

/**
 * Wi-Fi network state: message 259 connected, 260 disconnected.
 */
public class WifiStateChangeReceiver extends BroadcastReceiver {
    private final Handler handler;

    public WifiStateChangeReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        // A broadcast without network info is dropped rather than treated as a disconnect.
        if (info == null) {
            return;
        }
        // In-between states such as connecting send nothing, so each broadcast gives the handler
        // at most one message.
        if (info.getState() == NetworkInfo.State.CONNECTED) {
            handler.sendEmptyMessage(259);
        } else if (info.getState() == NetworkInfo.State.DISCONNECTED) {
            handler.sendEmptyMessage(260);
        }
    }
}
