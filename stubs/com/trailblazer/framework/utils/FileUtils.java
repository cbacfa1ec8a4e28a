/* Stand-in for the trailblazer utility framework (outside code no registry serves): only the members the app calls. */
package com.trailblazer.framework.utils;

import java.io.File;

public class FileUtils {
    public static boolean createDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
