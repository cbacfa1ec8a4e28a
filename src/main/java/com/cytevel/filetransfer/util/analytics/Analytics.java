package com.cytevel.filetransfer.util.analytics;

import android.util.Log;

/**
 * The app's usage events: a category, an action and an optional value. Events go to the log;
 * the callers use several names for the same two calls, all kept here.
 */
public class Analytics {

    private static final String TAG = "Analytics";
    private static final Analytics instance = new Analytics();

    public static Analytics getInstance() {
        return instance;
    }

    public void logEvent(String category, String action, boolean realtime) {
        logEventValue(category, action, null, realtime);
    }

    public void trackEvent(String category, String action, boolean realtime) {
        logEvent(category, action, realtime);
    }

    public void sendEvent(String category, String action, boolean realtime) {
        logEvent(category, action, realtime);
    }

    public void logEventValue(String category, String action, String value, boolean realtime) {
        Log.i(TAG, category + "/" + action + (value == null ? "" : "=" + value) + (realtime ? " (realtime)" : ""));
    }

    public void trackEventWithValue(String category, String action, String value, boolean realtime) {
        logEventValue(category, action, value, realtime);
    }
}
