/*
 * Orders folder rows in two stages: the folder/file split first, when dirsOnTop asks for one, then
 * date, size or case-insensitive name, with the sign of asc setting the direction.
 */
package com.cytevel.filetransfer.util.comparator;

import com.cytevel.filetransfer.ui.adapter.data.LayoutElementParcelable;

import java.util.Comparator;

/**
 * Orders folder rows. dirsOnTop: 0 folders first, 1 files first, anything else mixed;
 * sortBy: 0 name, 1 date, 2 size; asc: 1 ascending, -1 descending.
 */
public class FileComparator implements Comparator<LayoutElementParcelable> {
    private int dirsOnTop;
    private int sortBy;
    private int asc;

    public FileComparator(int dirsOnTop, int sortBy, int asc) {
        this.dirsOnTop = dirsOnTop;
        this.sortBy = sortBy;
        this.asc = asc;
    }

    @Override
    public int compare(LayoutElementParcelable a, LayoutElementParcelable b) {
        // Only a folder paired with a file is split here; with dirsOnTop 2 such a pair falls
        // through to the sort key and is mixed.
        if (a.isDirectory != b.isDirectory) {
            if (dirsOnTop == 0) {
                return a.isDirectory ? -1 : 1;
            } else if (dirsOnTop == 1) {
                return a.isDirectory ? 1 : -1;
            }
        }
        int result;
        if (sortBy == 1) {
            result = Long.compare(a.dateLong, b.dateLong);
        } else if (sortBy == 2 && !a.isDirectory && !b.isDirectory) {
            result = Long.compare(a.longSize, b.longSize);
        } else {
            result = a.title.compareToIgnoreCase(b.title);
        }
        // With asc -1 a result of 3 becomes -3, so the order reverses; the folder split above
        // returns early and is not reversed.
        return asc * result;
    }
}
