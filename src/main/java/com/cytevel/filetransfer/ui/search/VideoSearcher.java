/*
 * Plugs the external video collection and the VIDEO category into MediaSearcher's display-name
 * search. Every row is accepted, and getInstance returns the one shared instance.
 */
package com.cytevel.filetransfer.ui.search;

import android.net.Uri;
import android.provider.MediaStore;

import com.cytevel.filetransfer.model.FileType;

/**
 * Finds the device's video files by display name.
 */
public class VideoSearcher extends MediaSearcher {
    private static final VideoSearcher INSTANCE = new VideoSearcher();

    public static VideoSearcher getInstance() {
        return INSTANCE;
    }

    @Override
    protected Uri getUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected FileType.FileCategory getCategory() {
        return FileType.FileCategory.VIDEO;
    }
}
