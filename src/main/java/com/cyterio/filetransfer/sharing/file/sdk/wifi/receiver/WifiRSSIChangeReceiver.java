package com.cyterio.filetransfer.sharing.file.sdk.wifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

/**
 * While joining a network: message 259 once the device is on it with an address. (Signal
 * changes of the network the device is leaving say nothing of the join, so no failure is read
 * from them; the join's own wait reports a timeout.)
 */
public class WifiRSSIChangeReceiver extends BroadcastReceiver {
    private final Handler handler;
    private final String ssid;

    public WifiRSSIChangeReceiver(Handler handler, String ssid) {
        this.handler = handler;
        this.ssid = ssid == null ? "" : ssid.replace("\"", "");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        if (info == null || info.getSupplicantState() != SupplicantState.COMPLETED || info.getSSID() == null) {
            return;
        }
        if (ssid.equals(info.getSSID().replace("\"", "")) && info.getIpAddress() != 0) {
            handler.sendEmptyMessage(259);
        }
    }
}
