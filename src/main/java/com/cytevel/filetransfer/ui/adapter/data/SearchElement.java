package com.cytevel.filetransfer.ui.adapter.data;

import com.cytevel.filetransfer.model.FileType;
import com.cytevel.filetransfer.ui.entry.DeviceInfo;

import java.io.File;

/**
 * One search result: a selectable file or app with the folder it lies in.
 */
public class SearchElement extends DeviceInfo {
    public String location;

    public SearchElement(String name, String path, long size, FileType.FileCategory category) {
        super(name, path, size, category);
        location = new File(path).getParent();
    }
}
