/* Stand-in for the trailblazer utility framework (outside code no registry serves): only the members the app calls. */
package com.trailblazer.framework.utils.log;

import android.util.Log;

public class Logger {
    private static final String TAG = "trailblazer";

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void logTagged(String tag, String message) {
        Log.i(tag, message);
    }
}
