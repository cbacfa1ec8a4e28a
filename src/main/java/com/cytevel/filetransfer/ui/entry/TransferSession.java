package com.cytevel.filetransfer.ui.entry;

import android.support.v4.util.LongSparseArray;

import java.util.List;

/**
 * One batch of files moving between the two phones, grouped by FileCategory ordinal, with its
 * direction type and the names of the two sides.
 */
public class TransferSession {

    private LongSparseArray<List<? extends DeviceInfo>> files;
    private int type;
    private String targetName;
    private String localName;
    private long totalSize;

    public TransferSession(LongSparseArray<List<? extends DeviceInfo>> files, int type, String targetName, String localName) {
        this.files = files;
        this.type = type;
        this.targetName = targetName;
        this.localName = localName;
    }

    public TransferSession(LongSparseArray<List<? extends DeviceInfo>> files, int type, String targetName, long totalSize) {
        this.files = files;
        this.type = type;
        this.targetName = targetName;
        this.totalSize = totalSize;
    }

    public LongSparseArray<List<? extends DeviceInfo>> getFiles() {
        return files;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }
}
