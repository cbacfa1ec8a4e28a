package com.cyterio.filetransfer.sharing.file.ui.observers;

/**
 * Told when the content a fragment shows has changed.
 */
public interface FragmentDataListener {
    void onContentChanged();
}
