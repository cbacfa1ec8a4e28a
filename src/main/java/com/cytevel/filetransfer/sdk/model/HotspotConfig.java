package com.cytevel.filetransfer.sdk.model;

/**
 * A hotspot this device made, with its name and password.
 */
public class HotspotConfig extends WifiConfig {
    public String ssid;
    public String password;

    public HotspotConfig(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
    }
}
