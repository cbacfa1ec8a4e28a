package com.cytevel.filetransfer.ui.entry;

import com.cytevel.filetransfer.model.FileType;

import java.util.List;

/**
 * One selectable item of the file pages (an app, image, song, video, document or folder). type
 * 1 and 2 are groups whose size is the sum of their children.
 */
public class DeviceInfo {

    public String name;
    public String path;
    public long size;
    public int type;
    public boolean selected;
    public List<? extends DeviceInfo> children;
    public int childCount;
    private FileType.FileCategory category;

    public DeviceInfo(String name, String path, long size, FileType.FileCategory category) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.category = category;
    }

    public String getPath() {
        return path;
    }

    public FileType.FileCategory getCategory() {
        return category;
    }
}
