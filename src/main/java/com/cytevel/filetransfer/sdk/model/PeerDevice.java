package com.cytevel.filetransfer.sdk.model;

/**
 * The other phone of a transfer: its name and address.
 */
public class PeerDevice {
    public String name;
    public String address;

    public PeerDevice(String name, String address) {
        this.name = name;
        this.address = address;
    }
}
