package com.cytevel.filetransfer.ui.filesystem;

import com.cytevel.filetransfer.util.pref.SharedPrefs;

import java.io.File;
import java.util.ArrayList;

/**
 * Folder listing and sizes on the device's file system.
 */
public class FileUtils {

    /**
     * Hands the entries of the folder at path to the callback before returning, leaving out
     * hidden entries (names starting with a dot) unless the "show_hide_files" setting is on.
     * A folder that cannot be read gives an empty list.
     */
    public static void listFiles(String path, FileListCallback callback) {
        boolean showHidden = SharedPrefs.getBoolean("show_hide_files", true);
        ArrayList<FileParcelable> files = new ArrayList<>();
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                if (!showHidden && child.isHidden()) {
                    continue;
                }
                files.add(new FileParcelable(child));
            }
        }
        callback.onFilesLoaded(files);
    }

    /**
     * The size of a file, or of everything under a folder.
     */
    public static long getSize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /**
     * The number of files under a folder, its subfolders included; 0 for a plain file.
     */
    public static int getFolderCount(File file) {
        int count = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                count += child.isDirectory() ? getFolderCount(child) : 1;
            }
        }
        return count;
    }
}
