package com.cytevel.filetransfer.ui.media;

import android.database.Cursor;

/**
 * Receives the cursor of the DocLoader on the loader's background thread, before the cursor is
 * delivered.
 */
public interface DocLoadCallback {
    void onCursorLoaded(Cursor cursor);
}
