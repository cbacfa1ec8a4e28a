/*
 * A single shared instance takes the video loader's cursor and parses its rows as VIDEO items
 * through MediaManager.parse, replacing any earlier list. The context the callback passes is not
 * used.
 */
package com.cyterio.filetransfer.sharing.file.ui.manager;

import android.content.Context;
import android.database.Cursor;

import com.cytevel.filetransfer.model.FileType;
import com.cytevel.filetransfer.ui.media.VideoLoadCallback;

/**
 * Holds the device's video files, parsed from the VideoLoader's cursor.
 */
public class VideoManager extends MediaManager implements VideoLoadCallback {
    private static final VideoManager INSTANCE = new VideoManager();

    public static VideoManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void onCursorLoaded(Cursor cursor, Context context) {
        parse(cursor, FileType.FileCategory.VIDEO);
    }
}
