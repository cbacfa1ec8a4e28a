package com.cytevel.filetransfer.ui.filesystem;

import java.io.File;

/**
 * One entry of a listed folder: its name, path, permissions ("rwx" letters of what this app may
 * do), link target (empty unless it is a symbolic link), date, size (-1 for a folder) and kind.
 */
public class FileParcelable {
    private String name;
    private String path;
    private String permissions;
    private String link;
    private long date;
    private long size;
    private boolean directory;

    public FileParcelable(File file) {
        name = file.getName();
        path = file.getPath();
        directory = file.isDirectory();
        size = directory ? -1 : file.length();
        date = file.lastModified();
        permissions = (file.canRead() ? "r" : "-") + (file.canWrite() ? "w" : "-")
                + (file.canExecute() ? "x" : "-");
        link = "";
        try {
            String canonical = file.getCanonicalPath();
            if (!canonical.equals(file.getAbsolutePath())) {
                link = canonical;
            }
        } catch (java.io.IOException e) {
            link = "";
        }
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getPermissions() {
        return permissions;
    }

    public String getLink() {
        return link;
    }

    public long getDate() {
        return date;
    }

    public long getSize() {
        return size;
    }

    public boolean isDirectory() {
        return directory;
    }
}
