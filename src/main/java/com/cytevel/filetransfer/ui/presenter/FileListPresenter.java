/*
 * Keeps the receiver's file list in step with the transfer. start registers with the
 * TransferController and pushes the batch that TransferState holds now, and onPeerReady pushes
 * each later batch. Progress and finish events only ask the adapter to redraw its rows. A batch
 * reaches the view only while a view is attached, and the same map object is never sent twice in a
 * row. attachView must come before start, or the first batch is skipped.
 */
package com.cytevel.filetransfer.ui.presenter;

import android.support.v4.util.LongSparseArray;

import com.cytevel.filetransfer.datatransfer.TransferController;
import com.cytevel.filetransfer.datatransfer.TransferState;
import com.cytevel.filetransfer.sdk.model.PeerDevice;
import com.cytevel.filetransfer.ui.adapter.TransferFileAdapter;
import com.cytevel.filetransfer.ui.entry.ConnectInfo;
import com.cytevel.filetransfer.ui.entry.DeviceInfo;
import com.cytevel.filetransfer.ui.view.FileListView;

import java.util.List;

/**
 * The receiver's file list: each batch the sender announces goes to the view, and the rows
 * follow the bytes as they come.
 */
public class FileListPresenter implements TransferController.Listener {
    private final TransferFileAdapter adapter;
    private FileListView view;
    /**
     * The map last handed to the view. It is compared by identity, so a repeated onPeerReady
     * carrying the same map does not reload the list.
     */
    private LongSparseArray<List<? extends DeviceInfo>> shown;

    public FileListPresenter(TransferFileAdapter adapter) {
        this.adapter = adapter;
    }

    public void attachView(FileListView view) {
        this.view = view;
    }

    /** Shows the batch that is coming now and listens for the next ones. */
    public void start() {
        TransferController.getInstance().addListener(this, false);
        show(TransferState.getInstance().getFiles());
    }

    public void destroy() {
        TransferController.getInstance().removeListener(this);
        view = null;
    }

    private void show(LongSparseArray<List<? extends DeviceInfo>> files) {
        if (view == null || files == null || files == shown) {
            return;
        }
        shown = files;
        // Sums the size of every file across all category groups. For example, groups holding 3 MB
        // and 5 MB give 8 MB, which goes to the view with isFromSend false and type 0.
        long total = 0;
        for (int i = 0; i < files.size(); i++) {
            for (DeviceInfo info : files.valueAt(i)) {
                total += info.size;
            }
        }
        view.onFilesLoaded(files, false, 0, total);
    }

    @Override
    public void onPeerReady(PeerDevice peer, LongSparseArray<List<? extends DeviceInfo>> files, long totalSize) {
        show(files);
    }

    @Override
    public void onProgress(long done, long total, float percent) {
        // Only a redraw is asked for; the counts carried by this event are not used by the list.
        adapter.refresh();
    }

    @Override
    public void onFinished(ConnectInfo info) {
        adapter.refresh();
    }

    @Override
    public void onPeerDisconnected() {
    }

    @Override
    public void onStorageNotEnough() {
    }
}
