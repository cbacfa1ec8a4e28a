// Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent): no network, no
// analytics are sent; starting it only checks that a context and an API key are given.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

    private FlurryAgent() {
    }

    public static class Builder {

        public Builder withLogEnabled(boolean logEnabled) {
            return this;
        }

        public void build(Context context, String apiKey) {
            if (context == null || apiKey == null || apiKey.length() == 0) {
                throw new IllegalArgumentException("Context and API key must be given");
            }
        }
    }
}
