/*
 * Holds, in one process-wide instance, the sender's name and the batch of files for the current
 * receive; set replaces both, and the getters can be read from any thread.
 */
package com.cytevel.filetransfer.datatransfer;

import android.support.v4.util.LongSparseArray;

import com.cytevel.filetransfer.ui.entry.DeviceInfo;

import java.util.List;

/**
 * The batch this receiver takes: the sender's name and its files, grouped by FileCategory ordinal.
 */
public class TransferState {
    private static final TransferState instance = new TransferState();

    private volatile String peerName;
    /**
     * Starts as an empty array, so getFiles returns no groups before the first set.
     */
    private volatile LongSparseArray<List<? extends DeviceInfo>> files = new LongSparseArray<>();

    public static TransferState getInstance() {
        return instance;
    }

    void set(String peerName, LongSparseArray<List<? extends DeviceInfo>> files) {
        this.peerName = peerName;
        // The array is stored as given and not copied, so later changes to it by the caller show
        // through getFiles.
        this.files = files;
    }

    public String getPeerName() {
        return peerName;
    }

    public LongSparseArray<List<? extends DeviceInfo>> getFiles() {
        return files;
    }
}
