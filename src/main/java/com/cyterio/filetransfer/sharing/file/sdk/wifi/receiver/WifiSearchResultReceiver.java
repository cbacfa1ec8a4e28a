/*
 * Forwards each scan-results broadcast to the handler as one empty message. The intent itself is
 * never read, so every such broadcast signals alike, whatever it carries.
 */
package com.cyterio.filetransfer.sharing.file.sdk.wifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Scan results are in: message 771 (the handler reads them through searchWifiCircles).
 */
public class WifiSearchResultReceiver extends BroadcastReceiver {
    private final Handler handler;

    public WifiSearchResultReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        handler.sendEmptyMessage(771);
    }
}
