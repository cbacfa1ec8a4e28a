package com.cytevel.filetransfer.sdk.event;

/**
 * The hotspot is up, with this name and password.
 */
public class HotspotCreatedEvent extends SdkEvent {
    public String ssid;
    public String password;

    public HotspotCreatedEvent(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
    }
}
