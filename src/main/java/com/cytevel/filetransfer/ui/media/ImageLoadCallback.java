package com.cytevel.filetransfer.ui.media;

import android.database.Cursor;

/**
 * Receives the cursor of the ImageLoader on the loader's background thread, before the cursor is
 * delivered.
 */
public interface ImageLoadCallback {
    void onCursorLoaded(Cursor cursor);
}
