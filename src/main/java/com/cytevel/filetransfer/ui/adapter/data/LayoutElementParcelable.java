/*
 * Holds the values of one listing row and works out the displayed date once, at construction.
 */
package com.cytevel.filetransfer.ui.adapter.data;

import android.content.Context;
import android.text.format.DateFormat;

/**
 * One row of a folder listing: a file or folder with its size and date, ready to show.
 */
public class LayoutElementParcelable {
    public String title;
    public String path;
    public String size;
    public long longSize;
    public long dateLong;
    public String dateText;
    public boolean isDirectory;
    public boolean multiSelect;

    public LayoutElementParcelable(Context context, String title, String path, String permissions,
                                   String symlink, String size, long longSize, boolean header,
                                   String date, boolean isDirectory, boolean multiSelect) {
        this.title = title;
        this.path = path;
        this.size = size;
        this.longSize = longSize;
        this.isDirectory = isDirectory;
        this.multiSelect = multiSelect;
        // The date arrives as a string of milliseconds. Text that will not parse, including null,
        // gives 0, so the row shows the epoch date rather than failing.
        try {
            dateLong = Long.parseLong(date);
        } catch (NumberFormatException e) {
            dateLong = 0;
        }
        // Formatted with the user's date settings for the given context.
        dateText = DateFormat.getDateFormat(context).format(dateLong);
    }
}
