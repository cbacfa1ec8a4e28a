package com.cyterio.filetransfer.sharing.file.ui.entry;

/**
 * One contact: its display name.
 */
public class ContactEntry {
    public String name;

    public ContactEntry(String name) {
        this.name = name;
    }
}
