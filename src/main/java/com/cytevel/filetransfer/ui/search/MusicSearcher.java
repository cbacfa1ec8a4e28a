/*
 * Plugs the external audio collection and the AUDIO category into MediaSearcher's display-name
 * search. Every row is accepted, and getInstance returns the one shared instance.
 */
package com.cytevel.filetransfer.ui.search;

import android.net.Uri;
import android.provider.MediaStore;

import com.cytevel.filetransfer.model.FileType;

/**
 * Finds the device's music files by display name.
 */
public class MusicSearcher extends MediaSearcher {
    private static final MusicSearcher INSTANCE = new MusicSearcher();

    public static MusicSearcher getInstance() {
        return INSTANCE;
    }

    @Override
    protected Uri getUri() {
        return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected FileType.FileCategory getCategory() {
        return FileType.FileCategory.AUDIO;
    }
}
