/*
 * Plugs the external images collection and the IMAGE category into MediaSearcher's display-name
 * search. Every row is accepted, and getInstance returns the one shared instance.
 */
package com.cytevel.filetransfer.ui.search;

import android.net.Uri;
import android.provider.MediaStore;

import com.cytevel.filetransfer.model.FileType;

/**
 * Finds the device's image files by display name.
 */
public class ImageSearcher extends MediaSearcher {
    private static final ImageSearcher INSTANCE = new ImageSearcher();

    public static ImageSearcher getInstance() {
        return INSTANCE;
    }

    @Override
    protected Uri getUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected FileType.FileCategory getCategory() {
        return FileType.FileCategory.IMAGE;
    }
}
