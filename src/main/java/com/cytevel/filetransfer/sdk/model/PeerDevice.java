package com.cytevel.filetransfer.sdk.model;

/**
 * The other phone of a transfer: its name.
 */
public class PeerDevice {
    public String name;

    public PeerDevice(String name) {
        this.name = name;
    }
}
