/*
 * Lists one storage folder at a time. refresh cancels any scan still running and starts a
 * FileScanTask for currentPath, whose callback fills the StorageAdapter and the empty view. Folder
 * taps come back through onFolderClick. In folder mode openFolder moves currentPath, reports the
 * new title and lists again, and handleBackPressed climbs toward rootPath. The fragment also
 * listens to FileSelectionManager, so the ticks redraw when the selection changes.
 */
package com.cytevel.filetransfer.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyterio.filetransfer.sharing.file.R;
import com.cyterio.filetransfer.sharing.file.ui.fragment.base.BaseFragment;
import com.cytevel.filetransfer.ui.activities.FolderActivity;
import com.cytevel.filetransfer.ui.adapter.StorageAdapter;
import com.cytevel.filetransfer.ui.adapter.data.LayoutElementParcelable;
import com.cytevel.filetransfer.ui.entry.DeviceInfo;
import com.cytevel.filetransfer.ui.manager.FileSelectionManager;
import com.cytevel.filetransfer.ui.task.Callback;
import com.cytevel.filetransfer.ui.task.FileScanTask;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists a folder of the device's storage through FileScanTask. In folder mode tapping a folder
 * goes into it and back goes up until the root; otherwise tapping a folder opens it in
 * FolderActivity.
 */
public class StorageFilesFragment extends BaseFragment implements StorageAdapter.OnFolderClickListener,
        FileSelectionManager.TransferUpdateListener {
    public int folderCount;
    public int fileCount;

    /**
     * handleBackPressed goes no higher than this folder.
     */
    private String rootPath;
    /**
     * The folder listed. Null means refresh does nothing.
     */
    private String currentPath;
    private boolean folderMode;
    private OnTitleChangedListener titleChangedListener;
    /**
     * The adapter reports folder taps to this fragment through onFolderClick.
     */
    private StorageAdapter storageAdapter = new StorageAdapter(this);
    private FileScanTask scanTask;

    public interface OnTitleChangedListener {
        void onTitleChanged(String title);
    }

    /**
     * The setters must run before onActivityCreated, whose refresh reads currentPath.
     */
    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }

    public void setFolderMode(boolean folderMode) {
        this.folderMode = folderMode;
    }

    public void setOnTitleChangedListener(OnTitleChangedListener listener) {
        this.titleChangedListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_files, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.file_list);
        emptyView = view.findViewById(R.id.empty_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(storageAdapter);
        // Registering also calls updateSelectionCount at once, so the ticks match the selection
        // from the start.
        FileSelectionManager.getInstance().addTransferUpdateListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the view goes, so selection changes stop redrawing a list that is
        // gone.
        FileSelectionManager.getInstance().removeTransferUpdateListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDeviceAdded(DeviceInfo deviceInfo) {
    }

    @Override
    public void onDeviceRemoved(DeviceInfo deviceInfo) {
    }

    /**
     * The ticks follow the selection when it changes elsewhere.
     */
    @Override
    public void updateSelectionCount() {
        storageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First listing of the current folder.
        refresh();
    }

    /**
     * Lists the current folder again.
     */
    public void refresh() {
        // Without a path or while detached there is nothing to scan.
        if (currentPath == null || getContext() == null) {
            return;
        }
        if (scanTask != null) {
            // The old scan is cancelled so that the task for the newest folder replaces it in
            // scanTask.
            scanTask.cancel(true);
        }
        scanTask = new FileScanTask(getContext(), currentPath, this, true,
                new Callback<ArrayList<LayoutElementParcelable>>() {
                    @Override
                    public void onResult(ArrayList<LayoutElementParcelable> result) {
                        // A null result, or a list view that is gone, leaves the list unchanged.
                        if (recyclerView == null || result == null) {
                            return;
                        }
                        storageAdapter.setElements(result);
                        // An empty folder shows the empty view instead of a blank list.
                        showEmptyView(result.isEmpty());
                    }
                });
        scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onFolderClick(LayoutElementParcelable folder) {
        if (!folderMode) {
            // The path travels in the "folder_path" extra for FolderActivity to read.
            Intent intent = new Intent(getContext(), FolderActivity.class);
            intent.putExtra("folder_path", folder.path);
            startActivity(intent);
            return;
        }
        openFolder(folder.path);
    }

    private void openFolder(String path) {
        // The title is the last path part. For example, /storage/emulated/0/DCIM gives "DCIM".
        currentPath = path;
        if (titleChangedListener != null) {
            titleChangedListener.onTitleChanged(new File(path).getName());
        }
        refresh();
    }

    /**
     * Goes up one folder; false at the root, where back leaves the screen.
     */
    public boolean handleBackPressed() {
        // File equality compares the paths. Example: with root /storage/emulated/0 and current
        // /storage/emulated/0/DCIM/Camera, one back goes to DCIM, the next to the root, and a
        // third returns false.
        if (currentPath == null || rootPath == null
                || new File(currentPath).equals(new File(rootPath))) {
            return false;
        }
        String parent = new File(currentPath).getParent();
        // The top of the file system has no parent, so there is nowhere to go.
        if (parent == null) {
            return false;
        }
        openFolder(parent);
        return true;
    }

    public void release() {
        // Cancels the running scan and drops the title listener, so no further title changes reach
        // the host.
        if (scanTask != null) {
            scanTask.cancel(true);
            scanTask = null;
        }
        titleChangedListener = null;
    }
}
