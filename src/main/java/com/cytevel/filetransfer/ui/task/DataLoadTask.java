/*
 * Takes the current selection, logs which file categories it holds, removes those entries through
 * TransferManager and returns the remaining list. The callback receives that list on the main
 * thread.
 */
package com.cytevel.filetransfer.ui.task;

import android.os.AsyncTask;

import com.cytevel.filetransfer.datatransfer.history.TransferManager;
import com.cytevel.filetransfer.model.FileType;
import com.cytevel.filetransfer.ui.entry.DeviceInfo;
import com.cytevel.filetransfer.ui.entry.ListEntry;
import com.cytevel.filetransfer.ui.selection.SelectionManager;
import com.cytevel.filetransfer.util.analytics.Analytics;
import com.trailblazer.framework.utils.ThreadUtils;

import java.util.List;

/**
 * This task hands the selected entries to the {@link TransferManager} and loads the file list
 * in a background thread.
 */
public class DataLoadTask extends AsyncTask<Void, Void, List<ListEntry>> {

    /**
     * A callback.
     */
    private Callback<List<ListEntry>> callback;

    public DataLoadTask(Callback<List<ListEntry>> callback) {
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
        // A task cancelled before it starts returns null. AsyncTask then calls onCancelled instead
        // of onPostExecute, so the callback is not reached.
        if (isCancelled()) {
            return null;
        }
        final List<DeviceInfo> entries = SelectionManager.getInstance().getSelectedEntries();
        // The analytics counting is handed to ThreadUtils.execute, so it does not hold up the
        // deletion and reload below.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                recordHistory(entries);
            }
        });
        // Deletion comes before getEntries, so the returned list no longer holds the selected
        // entries.
        TransferManager.deleteEntries(entries);
        return TransferManager.getEntries();
    }

    private void recordHistory(List<DeviceInfo> entries) {
        int apks = 0, images = 0, audios = 0, videos = 0, others = 0;
        // Each category is only checked for presence. The loop stops once all five counters are
        // above zero, so the counts are exact only when it ends without breaking.
        for (DeviceInfo entry : entries) {
            FileType.FileCategory category = entry.getCategory();
            if (category == FileType.FileCategory.APK) {
                apks++;
            } else if (category == FileType.FileCategory.IMAGE) {
                images++;
            } else if (category == FileType.FileCategory.AUDIO) {
                audios++;
            } else if (category == FileType.FileCategory.VIDEO) {
                videos++;
            } else {
                others++;
            }


            // Only whether a category occurs matters, so stop once all have been seen.
            if (apks > 0 && images > 0 && audios > 0 && videos > 0 && others > 0) {
                break;
            }
        }
        // Each category with at least one entry logs one event. For example, three images and one
        // video log delete_photo and delete_video once each.
        recordCount(apks, "delete_app");
        recordCount(images, "delete_photo");
        recordCount(audios, "delete_music");
        recordCount(videos, "delete_video");
        recordCount(others, "delete_files");

    }


    private void recordCount(int count, String event) {
        // Zero counts log nothing. Any positive count logs one event, whatever its size.
        if (count > 0) {
            Analytics.getInstance()
                     .logEvent("history", event,
                        false);
        }
    }

    protected void deliverResult(List<ListEntry> result) {
        // Runs on the main thread after doInBackground. The base onPostExecute does nothing, so
        // the callback gets the list as returned.
        super.onPostExecute(result);
        callback.onResult(result);
    }
}
