package com.cytevel.filetransfer.ui.adapter.data;

import com.cytevel.filetransfer.ui.entry.DeviceInfo;

/**
 * One row of a file grid: a group title across the whole row, or one file in a cell. spanSize is
 * the number of grid columns the row takes.
 */
public class ListItem {
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_FILE = 1;

    public int type;
    public int spanSize;
    public String title;
    public DeviceInfo entry;

    public ListItem(int type, int spanSize, String title, DeviceInfo entry) {
        this.type = type;
        this.spanSize = spanSize;
        this.title = title;
        this.entry = entry;
    }
}
