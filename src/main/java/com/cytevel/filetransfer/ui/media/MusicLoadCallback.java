package com.cytevel.filetransfer.ui.media;

import android.content.Context;
import android.database.Cursor;

/**
 * Receives the cursor of the MusicLoader on the loader's background thread, with the application
 * context, before the cursor is delivered.
 */
public interface MusicLoadCallback {
    void onCursorLoaded(Cursor cursor, Context context);
}
