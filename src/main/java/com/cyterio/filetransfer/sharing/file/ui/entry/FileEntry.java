package com.cyterio.filetransfer.sharing.file.ui.entry;

/**
 * One row of the explore page's file kinds: its title, its count and the kind it stands for.
 */
public class FileEntry {
    public String name;
    public int count;
    public String kind;

    public FileEntry(String name, int count, String kind) {
        this.name = name;
        this.count = count;
        this.kind = kind;
    }
}
