package com.cyterio.filetransfer.sharing.file.sdk.model;

/**
 * A hotspot (share circle) this device made or found: its name, SSID, security type (17 open,
 * 18 WEP, 19 WPA) and the key to join it (downloadUrl).
 */
public class HotpotEvent {
    public String name;
    public int securityType;
    public String ssid;
    public String downloadUrl;

    public HotpotEvent(String name, int securityType) {
        this.name = name;
        this.securityType = securityType;
    }
}
