/*
 * Holds one WifiApManagerAdmin for the whole process, built from the application context so it
 * does not keep an activity alive.
 */
package com.cytevel.filetransfer.sdk.wifi.hotspot;

import android.content.Context;

import com.cyterio.filetransfer.sharing.file.sdk.wifi.WifiApManagerAdmin;

/**
 * The one hotspot of this phone: made, watched and closed through WifiApManagerAdmin.
 */
public class WifiHotspotManager {
    private static WifiHotspotManager instance;

    public final WifiApManagerAdmin admin;

    private WifiHotspotManager(Context context) {
        admin = new WifiApManagerAdmin(context);
    }

    public static synchronized WifiHotspotManager getInstance(Context context) {
        // A null context before the first creation leaves the instance unmade, so the caller gets
        // null.
        if (instance == null && context != null) {
            instance = new WifiHotspotManager(context.getApplicationContext());
        }
        return instance;
    }

    public void closeHotspot() {
        admin.closeHotspot();
    }
}
