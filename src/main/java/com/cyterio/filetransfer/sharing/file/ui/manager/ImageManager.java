/*
 * A single shared instance receives the image loader's cursor. MediaManager.parse, which accepts
 * every path here, turns all its rows into IMAGE items and replaces the previous list.
 */
package com.cyterio.filetransfer.sharing.file.ui.manager;

import android.database.Cursor;

import com.cytevel.filetransfer.model.FileType;
import com.cytevel.filetransfer.ui.media.ImageLoadCallback;

/**
 * Holds the device's image files, parsed from the ImageLoader's cursor.
 */
public class ImageManager extends MediaManager implements ImageLoadCallback {
    private static final ImageManager INSTANCE = new ImageManager();

    public static ImageManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void onCursorLoaded(Cursor cursor) {
        parse(cursor, FileType.FileCategory.IMAGE);
    }
}
