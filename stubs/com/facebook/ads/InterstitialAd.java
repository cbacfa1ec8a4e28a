// Stand-in for the Facebook Audience Network SDK (com.facebook.ads.InterstitialAd): loads from the stand-in network, which has no ad to give (onError); show() without a loaded ad shows nothing and answers false.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final String mPlacementId;
    private boolean mLoaded;

    public InterstitialAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return mPlacementId;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        mLoaded = false;
        AdError.answer(this, config.mListener);
    }

    public boolean show() {
        return mLoaded;
    }

    @Override
    public void destroy() {
        mLoaded = false;
    }

    public static final class InterstitialLoadAdConfig {
        private final InterstitialAdListener mListener;

        InterstitialLoadAdConfig(InterstitialAdListener listener) {
            mListener = listener;
        }
    }

    public static final class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener mListener;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            mListener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(mListener);
        }
    }
}
