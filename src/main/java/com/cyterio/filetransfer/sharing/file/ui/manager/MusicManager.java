/*
 * A single shared instance takes the music loader's cursor and parses its rows as AUDIO items
 * through MediaManager.parse, replacing any earlier list. The context the callback passes is not
 * used.
 */
package com.cyterio.filetransfer.sharing.file.ui.manager;

import android.content.Context;
import android.database.Cursor;

import com.cytevel.filetransfer.model.FileType;
import com.cytevel.filetransfer.ui.media.MusicLoadCallback;

/**
 * Holds the device's music files, parsed from the MusicLoader's cursor.
 */
public class MusicManager extends MediaManager implements MusicLoadCallback {
    private static final MusicManager INSTANCE = new MusicManager();

    public static MusicManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void onCursorLoaded(Cursor cursor, Context context) {
        parse(cursor, FileType.FileCategory.AUDIO);
    }
}
