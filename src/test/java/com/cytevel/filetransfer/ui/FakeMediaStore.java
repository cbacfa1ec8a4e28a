/*
 * Stands in for the platform MediaStore. install creates a static in-memory SQLite table and
 * registers this provider under the media authority, and add writes a real file together with its
 * row. query turns a media uri into a filter on the kind column and appends the app's own
 * selection. rows and waitFor let tests read a RecyclerView after the listing loads. install must
 * run before add, and each install replaces the table, which drops earlier rows.
 */
package com.cytevel.filetransfer.ui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's MediaStore for tests: an in-memory table of files answering the media uris
 * (images, audio, video, files) with the SQL the app sends. Also waits for background work.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Shared by all instances and the static helpers; null until install runs.
     */
    private static SQLiteDatabase db;

    public static void install() {
        // A null path gives an in-memory database that lives until the next install replaces it.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER,"
                + " _display_name TEXT, title TEXT, mime_type TEXT, date_modified INTEGER,"
                + " date_added INTEGER, duration INTEGER, artist TEXT, album TEXT, album_id INTEGER,"
                + " is_music INTEGER, title_key TEXT, kind TEXT)");
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    /** Writes a file of the given size and adds its row to the collection kind (images, audio, video or file). */
    public static File add(File dir, String name, String mime, String kind, int size) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The contents are all zero bytes; only the length matters, because it matches _size.
            out.write(new byte[size]);
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_size", size);
        values.put("_display_name", name);
        values.put("title", name);
        values.put("title_key", name);
        values.put("mime_type", mime);
        values.put("kind", kind);
        // _id is left out, so SQLite assigns it from the integer primary key.
        db.insert("files", null, values);
        return file;
    }

    /** The texts of the view textId in each shown row of the list. */
    public static List<String> rows(RecyclerView list, int textId) {
        List<String> rows = new ArrayList<>();
        // Reads only attached child views, so rows outside the shown part of the list are not
        // included.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return rows;
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of idling and a 10 ms sleep, at least 5 s of sleeping, before it gives
        // up. Idling first lets work posted to the main thread land before each check.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        String kind = uri.getPathSegments().get(1);
        List<String> values = new ArrayList<>();
        String where = "1";
        if (!kind.equals("file")) {
            where = "kind = ?";
            values.add(kind);
        }
        if (selection != null) {
            where += " AND (" + selection + ")";
            values.addAll(Arrays.asList(args == null ? new String[0] : args));
        }
        return db.query("files", projection, where, values.toArray(new String[0]), null, null, sort);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Writes from the app are ignored; rows come only from add.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
