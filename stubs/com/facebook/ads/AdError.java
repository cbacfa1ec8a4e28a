// Stand-in for the Facebook Audience Network SDK (com.facebook.ads.AdError). The stand-in network has no inventory: every load ends in NO_FILL (or an invalid-placement error when no placement id is given), reported on the main thread.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdError {
    public static final int NO_FILL_ERROR_CODE = 1001;
    public static final int INTERNAL_ERROR_CODE = 2001;
    public static final AdError NO_FILL = new AdError(NO_FILL_ERROR_CODE, "No Fill");

    private final int mErrorCode;
    private final String mErrorMessage;

    public AdError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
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
                        ? new AdError(INTERNAL_ERROR_CODE, "Invalid placement id") : NO_FILL);
            }
        });
    }
}
