/*
 * Stores the received-files history in a SQLite table with one row per path, through a
 * SQLiteOpenHelper that the single instance creates on first use. Every public method is
 * synchronized and reaches the database through database(), which makes the helper again after
 * release() has closed it. Rows store the category's ordinal and are read back by indexing
 * FileCategory.values(), so the enum's order must stay the same for stored rows to map to the same
 * kinds.
 */
package com.cytevel.filetransfer.datatransfer.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cytevel.filetransfer.ShareFileApplication;
import com.cytevel.filetransfer.model.FileType;
import com.cytevel.filetransfer.ui.entry.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the received-files history in a database: one row per received file. The database is
 * opened on first use and closed by release(); a later call opens it again.
 */
public class TransferDataManager {
    private static final String TABLE = "history";
    private static TransferDataManager instance;

    private HistoryDbHelper helper;

    public static synchronized TransferDataManager getInstance() {
        if (instance == null) {
            instance = new TransferDataManager();
        }
        return instance;
    }

    /**
     * getWritableDatabase creates the table through onCreate on the first open and returns the
     * open handle on later calls.
     */
    private synchronized SQLiteDatabase database() {
        if (helper == null) {
            helper = new HistoryDbHelper(ShareFileApplication.getContext());
        }
        return helper.getWritableDatabase();
    }

    /**
     * Records one received file; a file received again at the same path replaces its old row.
     */
    public synchronized void addEntry(String path, String name, long size,
            FileType.FileCategory category, long time) {
        ContentValues values = new ContentValues();
        values.put("path", path);
        values.put("name", name);
        values.put("size", size);
        values.put("category", category.ordinal());
        values.put("time", time);
        // path is UNIQUE, so a second insert for the same path deletes the old row and adds a new
        // one with a fresh _id and the new time.
        database().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * All recorded files, newest first.
     */
    public synchronized List<DeviceInfo> getEntries() {
        List<DeviceInfo> entries = new ArrayList<>();
        Cursor cursor = database().query(TABLE, new String[]{"name", "path", "size", "category"},
                null, null, null, null, "time DESC, _id DESC");
        try {
            FileType.FileCategory[] categories = FileType.FileCategory.values();
            while (cursor.moveToNext()) {
                entries.add(new DeviceInfo(cursor.getString(0), cursor.getString(1),
                        cursor.getLong(2), categories[cursor.getInt(3)]));
            }
        } finally {
            // Closed in finally so the cursor is released even when building an entry throws, for
            // example on a stored ordinal outside the enum's range.
            cursor.close();
        }
        return entries;
    }

    public synchronized void removeEntry(String path) {
        database().delete(TABLE, "path = ?", new String[]{path});
    }

    public synchronized void release() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    private static class HistoryDbHelper extends SQLiteOpenHelper {
        HistoryDbHelper(Context context) {
            super(context, "transfer_history.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "path TEXT NOT NULL UNIQUE, name TEXT, size INTEGER, category INTEGER, "
                    + "time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
