package com.cytevel.filetransfer.ui.entry;

import com.cytevel.filetransfer.model.FileType;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of the received-files history: the files of one kind, newest first.
 */
public class ListEntry {
    public FileType.FileCategory category;
    public List<DeviceInfo> entries = new ArrayList<>();

    public ListEntry(FileType.FileCategory category) {
        this.category = category;
    }
}
