package com.cytevel.filetransfer.ui.task;

import android.os.AsyncTask;
import android.support.v4.util.LongSparseArray;

import com.cytevel.filetransfer.model.FileType;
import com.cytevel.filetransfer.ui.entry.DeviceInfo;
import com.cytevel.filetransfer.ui.filesystem.FileUtils;

import java.io.File;
import java.util.List;

/**
 * This task computes the sizes of the selected document entries in a background thread.
 */
public class CalcSizeTask extends AsyncTask<Void, Void, CalcSizeTask.SizeResult> {

    /**
     * The entries, grouped by the ordinal of their file category.
     */
    private LongSparseArray<List<? extends DeviceInfo>> entriesByType;
    /**
     * A callback.
     */
    private Callback<SizeResult> callback;

    /**
     * The result of this task.
     */
    public static class SizeResult {

        /**
         * The total size of all entries.
         */
        public long totalSize = 0;
        /**
         * The entries, with the sizes of the documents filled in.
         */
        public LongSparseArray<List<? extends DeviceInfo>> entriesByType;

        /**
         * Sums the sizes of every category's list, not only documents; null lists are skipped. For
         * example, an image of 100 and two docs of 50 each give 200.
         */
        public SizeResult(LongSparseArray<List<? extends DeviceInfo>> entriesByType) {
            this.entriesByType = entriesByType;
            for (int i = 0; i < entriesByType.size(); i++) {
                List<? extends DeviceInfo> entriesList = entriesByType.get(entriesByType.keyAt(i));
                if (entriesList != null) {
                    for (DeviceInfo entry : entriesList) {
                        totalSize += entry.size;
                    }
                }
            }
        }
    }

    public CalcSizeTask(LongSparseArray<List<? extends DeviceInfo>> entriesByType,
            Callback<SizeResult> callback) {
        this.entriesByType = entriesByType;
        this.callback = callback;
    }

    /**
     * Only the DOCUMENT list is refreshed. Entries are updated in place, so the result shares them
     * with the caller's array.
     */
    @Override
    protected SizeResult doInBackground(Void... params) {
        // This method is designed to process the list of docs only!
        if (!entriesByType.containsKey(FileType.FileCategory.DOCUMENT.ordinal())) {
            return new SizeResult(entriesByType);
        }
        List<? extends DeviceInfo> docEntries = entriesByType.get(FileType
                .FileCategory.DOCUMENT.ordinal());
        for (DeviceInfo entry : docEntries) {
            // Load the size of all selected entries, whose size has not been determined yet (e.g., if
            // the size of an entry is still 0).
            if (entry == null || !entry.selected || entry.size != 0) {
                continue;
            }

            // An entry whose computed size is 0, such as an empty file, is computed again on every
            // run.
            switch (entry.type) {
                case 1: // Fall-through
                // For types 1 and 2 the children's stored sizes are summed, not recomputed;
                // children of 100 and 250 give 350. childCount keeps its old value when there are
                // no children.
                case 2:
                    // These entries take their size from their children.
                    entry.size = sumSize(entry.children);
                    if (entry.children != null && !entry.children.isEmpty()) {
                        entry.childCount = entry.children.size();
                    }
                    break;
                default:
                    // Other types read the size and the folder count from disk through the entry's
                    // path.
                    File file = new File(entry.getPath());
                    // Set the entry's size.
                    entry.size = FileUtils.getSize(file);
                    // Set the entry's child folder count.
                    entry.childCount = FileUtils.getFolderCount(file);
                    break;
            }
        }
        return new SizeResult(entriesByType);
    }

    /**
     * Returns 0 for a null or empty list.
     */
    private long sumSize(List<? extends DeviceInfo> docInfos) {
        long sumSize = 0;
        if (docInfos == null || docInfos.isEmpty()) {
            return sumSize;
        }
        for (DeviceInfo docInfo : docInfos) {
            sumSize += docInfo.size;
        }
        return sumSize;
    }

    @Override
    protected void onPostExecute(SizeResult sizeResult) {
        deliverResult(sizeResult);
    }

    /**
     * Runs on the UI thread; a cancelled task goes to onCancelled and never reaches the callback.
     */
    protected void deliverResult(SizeResult result) {
        super.onPostExecute(result);
        callback.onResult(result);
    }
}
