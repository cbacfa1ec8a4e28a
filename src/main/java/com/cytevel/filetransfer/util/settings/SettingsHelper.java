package com.cytevel.filetransfer.util.settings;

import android.os.Build;

import com.trailblazer.framework.utils.device.DeviceUtils;

/**
 * What the system settings must allow before the app can make a hotspot.
 */
public class SettingsHelper {
    private static final SettingsHelper instance = new SettingsHelper();

    public static SettingsHelper getInstance() {
        return instance;
    }

    /**
     * Write-settings access is needed where the app switches the hotspot itself (no local-only
     * hotspot); the local-only hotspot of Android 8.0 and later needs none.
     */
    public boolean needWriteSettings() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !DeviceUtils.isLocalHotspotSupported();
    }
}
