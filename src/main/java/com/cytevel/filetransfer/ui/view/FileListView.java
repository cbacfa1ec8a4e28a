package com.cytevel.filetransfer.ui.view;

import android.support.v4.util.LongSparseArray;

import com.cytevel.filetransfer.ui.entry.DeviceInfo;

import java.util.List;

/**
 * The receiver's file list: a batch of files, grouped by FileCategory ordinal, with its bytes.
 */
public interface FileListView {
    void onFilesLoaded(LongSparseArray<List<? extends DeviceInfo>> fileInfos, boolean isFromSend, int type, long totalSize);
}
