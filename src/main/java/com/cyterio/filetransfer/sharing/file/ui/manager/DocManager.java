package com.cyterio.filetransfer.sharing.file.ui.manager;

import android.database.Cursor;

import com.cytevel.filetransfer.model.FileType;
import com.cytevel.filetransfer.ui.entry.DeviceInfo;
import com.cytevel.filetransfer.ui.media.DocLoadCallback;

import java.util.List;
import java.util.Locale;

/**
 * Holds the device's documents: the rows of the DocLoader's cursor (every file MediaStore knows)
 * whose extension is one of the document kinds, in the order of the explore page's kinds.
 */
public class DocManager extends MediaManager implements DocLoadCallback {
    private static final DocManager INSTANCE = new DocManager();

    /**
     * The extensions of each kind: word, sheet, slides, pdf, text, archive.
     */
    private static final String[][] KINDS = {
            {"doc", "docx", "wps", "rtf", "odt"},
            {"xls", "xlsx", "csv", "ods"},
            {"ppt", "pptx", "odp"},
            {"pdf"},
            {"txt"},
            {"zip", "rar", "7z"}
    };

    public static DocManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void onCursorLoaded(Cursor cursor) {
        parse(cursor, FileType.FileCategory.DOCUMENT);
    }

    @Override
    protected boolean accept(String path) {
        return kindOf(path) >= 0;
    }

    /**
     * The number of loaded documents of the kind at index.
     */
    public int getCount(int index) {
        int count = 0;
        List<DeviceInfo> items = getItems();
        for (DeviceInfo item : items) {
            if (kindOf(item.getPath()) == index) {
                count++;
            }
        }
        return count;
    }

    /**
     * The index of the document kind of a path, -1 when it is no document.
     */
    public static int kindOf(String path) {
        int dot = path.lastIndexOf('.');
        if (dot < 0 || path.lastIndexOf('/') > dot) {
            return -1;
        }
        String extension = path.substring(dot + 1).toLowerCase(Locale.US);
        for (int i = 0; i < KINDS.length; i++) {
            for (String kind : KINDS[i]) {
                if (kind.equals(extension)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
