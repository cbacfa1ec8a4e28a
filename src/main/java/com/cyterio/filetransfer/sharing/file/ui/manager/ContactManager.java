/*
 * Reads the display-name column of every row of a cursor into a new list, in cursor order. The
 * cursor ends after its last row and is not closed here.
 */
package com.cyterio.filetransfer.sharing.file.ui.manager;

import android.database.Cursor;
import android.provider.ContactsContract;

import com.cyterio.filetransfer.sharing.file.ui.entry.ContactEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the rows of a contacts cursor into ContactEntry items.
 */
public class ContactManager {

    public List<ContactEntry> parseContacts(Cursor cursor) {
        List<ContactEntry> contacts = new ArrayList<>();
        int nameColumn = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
        // Rewinding first reads every row, even if the cursor was moved before.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            contacts.add(new ContactEntry(cursor.getString(nameColumn)));
        }
        return contacts;
    }
}
