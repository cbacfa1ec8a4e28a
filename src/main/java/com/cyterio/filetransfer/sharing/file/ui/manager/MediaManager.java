package com.cyterio.filetransfer.sharing.file.ui.manager;

import android.database.Cursor;
import android.provider.MediaStore;

import com.cytevel.filetransfer.model.FileType;
import com.cytevel.filetransfer.ui.entry.DeviceInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the media managers share: the items of one category parsed from a MediaStore cursor on
 * the loader's thread, and whether the page has shown them.
 */
public abstract class MediaManager {
    private volatile List<DeviceInfo> items = Collections.emptyList();
    private volatile boolean loaded;

    public List<DeviceInfo> getItems() {
        return items;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Reads each row's path, display name and size; rows whose path is missing are skipped. The
     * cursor is left before its first row for whoever reads it next.
     */
    protected void parse(Cursor cursor, FileType.FileCategory category) {
        List<DeviceInfo> list = new ArrayList<>();
        int pathColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
        int nameColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
        int sizeColumn = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            String filePath = cursor.getString(pathColumn);
            if (filePath == null || !accept(filePath)) {
                continue;
            }
            String fileName = nameColumn < 0 ? null : cursor.getString(nameColumn);
            if (fileName == null) {
                fileName = new File(filePath).getName();
            }
            list.add(new DeviceInfo(fileName, filePath, sizeColumn < 0 ? 0 : cursor.getLong(sizeColumn), category));
        }
        cursor.moveToPosition(-1);
        items = list;
    }

    protected boolean accept(String path) {
        return true;
    }
}
