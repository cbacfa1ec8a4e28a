package com.cytevel.filetransfer.ui.filesystem;

import java.util.ArrayList;

/**
 * Receives the entries of a listed folder.
 */
public interface FileListCallback {
    void onFilesLoaded(ArrayList<FileParcelable> files);
}
