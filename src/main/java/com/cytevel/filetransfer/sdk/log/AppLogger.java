/*
 * Thin wrappers over android.util.Log: the one-argument methods use the fixed tag FileTransfer,
 * the two-argument ones the caller's tag; log and info both write at info level, d and debug at
 * debug level.
 */
package com.cytevel.filetransfer.sdk.log;

import android.util.Log;

/**
 * Logging for the transfer and Wi-Fi code, to the Android log.
 */
public class AppLogger {
    private static final String TAG = "FileTransfer";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
