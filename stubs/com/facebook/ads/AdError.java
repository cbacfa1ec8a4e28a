// Stand-in for the Facebook Audience Network SDK (com.facebook.ads.AdError). The stand-in network has no inventory: every load ends in NO_FILL (or an invalid-placement error when no placement id is given), reported on the main thread.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdError {
    private static final AdError NO_FILL = new AdError("No Fill");

    private final String mErrorMessage;

    private AdError(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    static void answer(final Ad ad, final AdListener listener) {
        if (listener == null) {
            return;
        }
        final String placementId = ad.getPlacementId();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(ad, placementId == null || placementId.isEmpty()
                        ? new AdError("Invalid placement id") : NO_FILL);
            }
        });
    }
}
