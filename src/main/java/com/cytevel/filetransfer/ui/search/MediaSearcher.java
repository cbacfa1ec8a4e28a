/*
 * Base of the image, music, video and document searches. A subclass names the MediaStore
 * collection and the category, and may filter rows by path through accept. search queries the
 * collection for display names containing the keyword, sorted by display name, and turns each kept
 * row into a search element.
 */
package com.cytevel.filetransfer.ui.search;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.cytevel.filetransfer.model.FileType;
import com.cytevel.filetransfer.ui.adapter.data.SearchElement;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the MediaStore rows of one collection whose display name holds the keyword.
 */
public abstract class MediaSearcher {

    protected abstract Uri getUri();

    protected abstract FileType.FileCategory getCategory();

    /**
     * The default keeps every row; DocSearcher narrows it.
     */
    protected boolean accept(String path) {
        return true;
    }

    /**
     * No match, or no answer from the provider, gives an empty list.
     */
    public List<SearchElement> search(Context context, String keyword) {
        List<SearchElement> result = new ArrayList<>();
        // The column order here fixes the cursor indexes read below: 0 is the path, 1 the name and
        // 2 the size.
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.SIZE};
        // The keyword is bound as an argument wrapped in %, so it matches anywhere in the name.
        // For example, "trip" matches "my_trip.jpg".
        Cursor cursor = context.getContentResolver().query(getUri(), projection,
                MediaStore.MediaColumns.DISPLAY_NAME + " LIKE ?", new String[]{"%" + keyword + "%"},
                MediaStore.MediaColumns.DISPLAY_NAME);
        if (cursor == null) {
            return result;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows without a file path are skipped, since both the element and accept need
                // one.
                if (path == null || !accept(path)) {
                    continue;
                }
                String name = cursor.getString(1);
                // A missing display name falls back to the last part of the path.
                result.add(new SearchElement(name == null ? new File(path).getName() : name, path,
                        cursor.getLong(2), getCategory()));
            }
        } finally {
            // The cursor is closed even if reading a row throws.
            cursor.close();
        }
        return result;
    }
}
