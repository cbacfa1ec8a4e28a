package com.cyterio.filetransfer.sharing.file.ui.view;

import com.cyterio.filetransfer.sharing.file.ui.entry.ContactEntry;

import java.util.List;

/**
 * The contacts page, given the contacts its presenter loaded.
 */
public interface ContactsView {
    void setContacts(List<ContactEntry> contacts);
}
