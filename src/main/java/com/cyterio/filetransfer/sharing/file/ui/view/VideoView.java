package com.cyterio.filetransfer.sharing.file.ui.view;

/**
 * A page told by its presenter that its data has been loaded.
 */
public interface VideoView {
    void notifyDataLoaded();
}
