package com.cytevel.filetransfer.util;

import android.os.Environment;

/**
 * Where the app keeps its files on the shared storage.
 */
public class StorageUtils {

    public static String getRootDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
