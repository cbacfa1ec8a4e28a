/*
 * Searches MediaStore's files table on external storage, which holds files of every kind. It keeps
 * only rows for which DocManager.kindOf returns a non-negative kind; a negative kind rejects the
 * row. Each kept row is tagged DOCUMENT.
 */
package com.cytevel.filetransfer.ui.search;

import android.net.Uri;
import android.provider.MediaStore;

import com.cyterio.filetransfer.sharing.file.ui.manager.DocManager;
import com.cytevel.filetransfer.model.FileType;

/**
 * Finds the device's documents (the kinds DocManager holds) by display name.
 */
public class DocSearcher extends MediaSearcher {
    private static final DocSearcher INSTANCE = new DocSearcher();

    public static DocSearcher getInstance() {
        return INSTANCE;
    }

    @Override
    protected Uri getUri() {
        return MediaStore.Files.getContentUri("external");
    }

    @Override
    protected FileType.FileCategory getCategory() {
        return FileType.FileCategory.DOCUMENT;
    }

    @Override
    protected boolean accept(String path) {
        return DocManager.kindOf(path) >= 0;
    }
}
