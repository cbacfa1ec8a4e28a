// Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent): no network, no
// analytics are sent; it only keeps the API key and log setting the app starts it with.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
    private static String sApiKey;
    private static boolean sLogEnabled;

    private FlurryAgent() {
    }

    /** The API key the agent was started with, null before build(). */
    public static String getApiKey() {
        return sApiKey;
    }

    public static class Builder {
        private boolean mLogEnabled = true;

        public Builder withLogEnabled(boolean logEnabled) {
            mLogEnabled = logEnabled;
            return this;
        }

        public void build(Context context, String apiKey) {
            if (context == null || apiKey == null || apiKey.length() == 0) {
                throw new IllegalArgumentException("Context and API key must be given");
            }
            sLogEnabled = mLogEnabled;
            sApiKey = apiKey;
        }
    }
}
