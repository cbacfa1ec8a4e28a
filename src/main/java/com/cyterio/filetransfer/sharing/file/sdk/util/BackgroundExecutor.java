/*
 * A single process-wide cached thread pool sits behind getInstance. Each task handed to execute
 * reuses an idle pool thread or starts a new one, so waits never queue behind each other.
 */
package com.cyterio.filetransfer.sharing.file.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the Wi-Fi waits off the UI thread.
 */
public class BackgroundExecutor {
    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
