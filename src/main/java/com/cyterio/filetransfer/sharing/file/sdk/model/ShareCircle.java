package com.cyterio.filetransfer.sharing.file.sdk.model;

/**
 * A hotspot made by this app for sharing, known by its name.
 */
public class ShareCircle {
    public String name;

    public ShareCircle(String name) {
        this.name = name;
    }
}
