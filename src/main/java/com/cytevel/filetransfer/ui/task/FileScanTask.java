package com.cytevel.filetransfer.ui.task;

import android.content.Context;
import android.os.AsyncTask;

import com.cytevel.filetransfer.ui.adapter.data.LayoutElementParcelable;
import com.cytevel.filetransfer.ui.filesystem.FileListCallback;
import com.cytevel.filetransfer.ui.filesystem.FileParcelable;
import com.cytevel.filetransfer.ui.filesystem.FileUtils;
import com.cytevel.filetransfer.ui.fragment.StorageFilesFragment;
import com.cytevel.filetransfer.util.SizeFormatter;
import com.cytevel.filetransfer.util.comparator.FileComparator;

import java.util.ArrayList;
import java.util.Collections;

/**
 * This task scans a folder structure and parses all files and folders into
 * {@link LayoutElementParcelable}s. This task runs in a background thread.
 */
public class FileScanTask extends AsyncTask<Void, Void, ArrayList<LayoutElementParcelable>> {

    /**
     * The context handed to each created {@link LayoutElementParcelable}.
     */
    private Context context;
    /**
     * A reference to StorageFilesFragment so that this file scan task can update its folder
     * count and file count.
     */
    private StorageFilesFragment  fragment;
    /**
     * The folder to scan.
     */
    private String path;
    /**
     * Passed on to each created {@link LayoutElementParcelable}.
     */
    private boolean multiSelect;
    /**
     * The Callback to invoke after scanning has finished.
     */
    private Callback<ArrayList<LayoutElementParcelable>> callback;

    public FileScanTask(Context context, String path, StorageFilesFragment
            fragment, boolean multiSelect, Callback<ArrayList<LayoutElementParcelable>>
            callback) {
        this.path = path;
        this.fragment = fragment;
        this.context = context;
        this.multiSelect = multiSelect;
        this.callback = callback;
    }

    @Override
    protected ArrayList<LayoutElementParcelable> doInBackground(Void... params) {
        return scanFiles();
    }

    @Override
    protected void onPostExecute(ArrayList<LayoutElementParcelable> result) {
        deliverResult(result);
    }

    /**
     * The fragment's folder and file counters are written from this background thread, and reset
     * first so a rescan doesn't add to the previous totals.
     */
    protected ArrayList<LayoutElementParcelable> scanFiles(Void... params) {
        if (isCancelled()) {
            return null;
        }
        // Reset the number of folders/files before we start counting them
        fragment.folderCount = 0;
        fragment.fileCount = 0;

        final ArrayList<LayoutElementParcelable> elements = new ArrayList<>();
        // Only files handed to the callback before listFiles returns are sorted and returned.
        FileUtils.listFiles(path,
                new FileListCallback() {
                    @Override
                    public void onFilesLoaded(ArrayList<FileParcelable> files) {
                        for (FileParcelable file : files) {
                            LayoutElementParcelable element = toElement(file);
                            if (element != null) {
                                elements.add(element);
                            }

                        }

                    }
                });

        Collections.sort(elements, new FileComparator(0, 0, 1));

        return elements;
    }

    /**
     * Runs on the UI thread; skipped when the task was cancelled.
     */
    protected void deliverResult(ArrayList<LayoutElementParcelable> result) {
        super.onPostExecute(result);
        callback.onResult(result);
    }

    /**
     * Counts each file or folder into the fragment as a side effect, and never returns null.
     */
    private LayoutElementParcelable toElement(FileParcelable file) {
        String size = "";
        long sizeBytes = 0;

        if (file.isDirectory()) {
            // Count a folder
            fragment.folderCount++;
        } else {
            // A size of -1 leaves the element with an empty size text and 0 bytes, the same as a
            // folder.
            if (file.getSize() != -1) {
                try {
                    sizeBytes = file.getSize();
                    // sizeBytes is set first, so a formatting failure keeps the byte count and
                    // only the size text stays empty.
                    size = SizeFormatter.format(sizeBytes);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Count a file
            fragment.fileCount++;
        }

        // The date is stored as its decimal string, so 1500 becomes "1500".
        String lastModified = "" + file.getDate();

        return new LayoutElementParcelable(context, file.getName(), file
                .getPath(), file.getPermissions(), file.getLink(),
                                                 size, sizeBytes, false, lastModified, file
                .isDirectory(), multiSelect);
    }
}
