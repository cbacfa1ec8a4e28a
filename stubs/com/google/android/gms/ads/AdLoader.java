// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.AdLoader): loads native ads
// from the stand-in network, which has no ad to give (the AdListener's onAdFailedToLoad), so the
// native ad listener is never called.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final String mAdUnitId;
    private final AdListener mAdListener;

    AdLoader(Builder builder) {
        mAdUnitId = builder.mAdUnitId;
        mAdListener = builder.mAdListener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.answer(mAdUnitId, mAdListener);
    }

    public static class Builder {
        private final String mAdUnitId;
        private AdListener mAdListener;

        public Builder(Context context, String adUnitId) {
            mAdUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            mAdListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
