package com.cytevel.filetransfer.sdk.util;

import android.net.wifi.WifiConfiguration;
import android.os.Build;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Wi-Fi configuration helpers for the hotspot (WifiApAdmin) and for joining it (WifiAdmin).
 */
public class WifiConfigUtil {

    public enum WifiApState {
        DISABLING, DISABLED, ENABLING, ENABLED, FAILED
    }

    /** Hotspot state codes of the platform (10-14) and of old releases (0-4). */
    public static final Map<Integer, WifiApState> apStates = new HashMap<>();

    static {
        WifiApState[] states = WifiApState.values();
        for (int i = 0; i < states.length; i++) {
            apStates.put(i, states[i]);
            apStates.put(10 + i, states[i]);
        }
    }

    /** This device's first IPv4 address that is not loopback, or null. */
    public static String getLocalIp() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /** Some vendors' hotspots use 192.168.1.x instead of 192.168.43.x. */
    public static boolean usesLegacyApSubnet() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        return maker.contains("htc");
    }

    /** A hotspot config with no key management given is made WPA2-PSK when it has a key, else open. */
    public static void applyApConfig(WifiConfiguration config) {
        if (config == null || !config.allowedKeyManagement.isEmpty()) {
            return;
        }
        if (config.preSharedKey == null || config.preSharedKey.isEmpty()) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.allowedKeyManagement.set(4); // WPA2_PSK
        }
    }

    /**
     * A network config for ssid: type 17 open, 18 WEP, 19 WPA. model names the device that
     * joins; it does not change the config.
     */
    public static WifiConfiguration createWifiConfig(String ssid, String pwd, int type, String model) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        switch (type) {
            case 18:
                config.wepKeys[0] = "\"" + pwd + "\"";
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                config.wepTxKeyIndex = 0;
                break;
            case 19:
                config.preSharedKey = "\"" + pwd + "\"";
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                break;
            default:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
        }
        return config;
    }

    public static boolean isSameSsid(String a, String b) {
        return a != null && b != null && a.replace("\"", "").equals(b.replace("\"", ""));
    }

    /** The dotted form of an address as WifiManager gives it (lowest byte first). */
    public static String intToIp(int ip) {
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }
}
