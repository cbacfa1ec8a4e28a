package com.cyterio.filetransfer.sharing.file.ui.observers;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

/**
 * Watches a content uri and tells its listener, on the main thread, that the content changed.
 */
public class ContentChangeObserver extends ContentObserver {
    private FragmentDataListener listener;

    public ContentChangeObserver() {
        super(new Handler(Looper.getMainLooper()));
    }

    public void setListener(FragmentDataListener listener) {
        this.listener = listener;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (listener != null) {
            listener.onContentChanged();
        }
    }
}
