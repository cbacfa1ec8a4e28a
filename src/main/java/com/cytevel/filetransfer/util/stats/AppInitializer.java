package com.cytevel.filetransfer.util.stats;

import com.cytevel.filetransfer.util.StorageUtils;

import java.io.File;

/**
 * Start-up work run once from the splash screen: makes sure the app's folder on the shared
 * storage exists.
 */
public class AppInitializer {

    private static final AppInitializer instance = new AppInitializer();

    public static AppInitializer getInstance() {
        return instance;
    }

    public boolean init() {
        File appDir = new File(StorageUtils.getRootDir(), "trailblazer");
        return appDir.isDirectory() || appDir.mkdirs();
    }
}
