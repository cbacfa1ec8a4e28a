package com.cyterio.filetransfer.sharing.file.ui.entry;

/**
 * One contact: its display name and the uris of its thumbnail and photo (null when it has none).
 */
public class ContactEntry {
    public String name;
    public String thumbnailUri;
    public String photoUri;

    public ContactEntry(String name, String thumbnailUri, String photoUri) {
        this.name = name;
        this.thumbnailUri = thumbnailUri;
        this.photoUri = photoUri;
    }
}
