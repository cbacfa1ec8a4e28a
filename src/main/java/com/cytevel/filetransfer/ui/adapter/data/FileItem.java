package com.cytevel.filetransfer.ui.adapter.data;

import com.cytevel.filetransfer.ui.entry.DeviceInfo;

/**
 * One row of the transfer list: a group title, or one file moving between the phones. spanSize
 * is the number of grid columns the row takes.
 */
public class FileItem {
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_FILE = 1;

    public int type;
    public int spanSize;
    public String title;
    public DeviceInfo entry;

    public FileItem(int type, int spanSize, String title, DeviceInfo entry) {
        this.type = type;
        this.spanSize = spanSize;
        this.title = title;
        this.entry = entry;
    }
}
