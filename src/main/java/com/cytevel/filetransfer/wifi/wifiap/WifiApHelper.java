package com.cytevel.filetransfer.wifi.wifiap;

import java.nio.charset.StandardCharsets;

/**
 * Checks a hotspot name read from a QR code.
 */
public class WifiApHelper {
    /** A Wi-Fi network name: 1 to 32 bytes (UTF-8), not blank. */
    public static boolean isValidSsid(String ssid) {
        if (ssid == null || ssid.trim().isEmpty()) {
            return false;
        }
        return ssid.getBytes(StandardCharsets.UTF_8).length <= 32;
    }
}
