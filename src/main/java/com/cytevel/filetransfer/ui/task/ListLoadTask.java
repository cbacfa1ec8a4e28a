/*
 * Reads the current transfer list from TransferManager in the background and passes it to the
 * callback on the main thread.
 */
package com.cytevel.filetransfer.ui.task;

import android.os.AsyncTask;

import com.cytevel.filetransfer.datatransfer.history.TransferManager;
import com.cytevel.filetransfer.ui.entry.ListEntry;

import java.util.List;

/**
 * This task loads the file list in a background thread.
 */
public class ListLoadTask extends AsyncTask<Void, Void, List<ListEntry>> {

    /**
     * A callback.
     */
    private Callback<List<ListEntry>> callback;

    public ListLoadTask(Callback<List<ListEntry>> callback) {
        this.callback = callback;
    }

    @Override
    protected List<ListEntry> doInBackground(Void... params) {
        return loadList();
    }

    @Override
    protected void onPostExecute(List<ListEntry> result) {
        deliverResult(result);
    }

    protected List<ListEntry> loadList(Void... params) {
        // Returns null if the task was cancelled before it began. AsyncTask then calls onCancelled
        // instead of onPostExecute, so the callback is not called.
        if (isCancelled()) {
            return null;
        }
        return TransferManager.getEntries();
    }

    protected void deliverResult(List<ListEntry> result) {
        super.onPostExecute(result);
        // Called from onPostExecute on the main thread, so the callback may update views directly.
        callback.onResult(result);
    }
}
