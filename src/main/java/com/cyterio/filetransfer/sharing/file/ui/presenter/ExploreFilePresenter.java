/*
 * Builds the category list for the file explorer and drives document loading. buildFileEntries
 * reads category names and kinds from resource arrays and labels each with the count DocManager
 * gives for that index. loadData and reloadIfNeeded run loader 3, whose loader comes from
 * DocLoader.create, and onFilesLoaded marks the manager loaded, notifies the DocView and calls the
 * optional FileLoadListener. hasData gates reloads, so a restart only happens after a load has
 * finished.
 */
package com.cyterio.filetransfer.sharing.file.ui.presenter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.cyterio.filetransfer.sharing.file.R;
import com.cytevel.filetransfer.ui.adapter.loader.DocLoader;
import com.cyterio.filetransfer.sharing.file.ui.entry.FileEntry;
import com.cyterio.filetransfer.sharing.file.ui.manager.DocManager;
import com.cyterio.filetransfer.sharing.file.ui.presenter.base.BasePresenter;
import com.cyterio.filetransfer.sharing.file.ui.view.DocView;

import java.util.ArrayList;
import java.util.List;

public class ExploreFilePresenter extends BasePresenter implements LoaderManager
        .LoaderCallbacks {

    /**
     * Empty until buildFileEntries runs, then one slot per category name.
     */
    private int[] fileCounts = {};
    private String[] fileNames;
    private String[] fileKinds;
    private DocManager fileManager;
    private Fragment fragment;
    private FileLoadListener listener;

    public ExploreFilePresenter(Fragment fragment) {
        this.fragment = fragment;
        fileManager = DocManager.getInstance();
    }

    public List<FileEntry> buildFileEntries(Context context) {
        fileNames = context.getResources().getStringArray(R.array.array_files);
        fileKinds = context.getResources().getStringArray(R.array.array_file_kinds);
        List<FileEntry> fileEntries = new ArrayList<>();
        // The two arrays are read by the same index, so array_file_kinds needs at least as many
        // items as array_files. Example: names {"Docs","Zip"} with counts 4 and 0 give the labels
        // "Docs (4)" and "Zip (0)".
        fileCounts = new int[fileNames.length];
        for (int i = 0; i < fileCounts.length; i++) {
            fileCounts[i] = fileManager.getCount(i);
            String name = fileNames[i] + " (" + fileManager.getCount(i) + ")";
            fileEntries.add(new FileEntry(name, fileCounts[i], fileKinds[i]));
        }
        return fileEntries;
    }

    @Override
    public void loadData() {
        hasData = false;
        fragment.getLoaderManager().initLoader(3, null, this);
    }

    public void reloadIfNeeded() {
        refreshed = false;
        // Without a finished load nothing is restarted, since the running load will still deliver;
        // restartLoader drops the old loader's data and queries again.
        if (hasData) {
            hasData = false;
            fragment.getLoaderManager().restartLoader(3, null, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return DocLoader.create(fileManager);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onFilesLoaded((Loader<Cursor>) loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    public void onFilesLoaded(Loader<Cursor> loader, Cursor data) {
        // The cursor is not read here; the view is only told that loading finished.
        fileManager.setLoaded(true);
        hasData = true;
        ((DocView) view).notifyDataLoaded();
        if (listener != null) {
            listener.onLoaded();
        }
    }

    public void setListener(FileLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Callback run after each finished document load.
     */
    public interface FileLoadListener {
        void onLoaded();
    }
}
