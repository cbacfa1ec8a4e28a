package com.cytevel.filetransfer.ui.media;

import android.content.Context;
import android.database.Cursor;

/**
 * Receives the cursor of the VideoLoader on the loader's background thread, with the application
 * context, before the cursor is delivered.
 */
public interface VideoLoadCallback {
    void onCursorLoaded(Cursor cursor, Context context);
}
