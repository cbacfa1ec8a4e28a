// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.AdRequest). The stand-in
// ad network has no inventory: every request ends in ERROR_CODE_NO_FILL.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    private static final int ERROR_CODE_INVALID_REQUEST = 1;
    private static final int ERROR_CODE_NO_FILL = 3;

    protected AdRequest() {
    }

    /**
     * Answers a load request for the given ad unit on the main thread, as the SDK does: no ad
     * unit id is an invalid request, otherwise there is no ad to fill it.
     */
    public static void answer(final String adUnitId, final AdListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(adUnitId == null || adUnitId.isEmpty()
                        ? ERROR_CODE_INVALID_REQUEST : ERROR_CODE_NO_FILL);
            }
        });
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
