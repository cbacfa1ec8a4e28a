// Stand-in for the Facebook Audience Network SDK (com.facebook.ads.InterstitialAd): loads from the stand-in network, which has no ad to give (onError); so show() has nothing to show.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final String mPlacementId;

    public InterstitialAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return mPlacementId;
    }

    public AdLoadConfig.Builder<InterstitialAdListener> buildLoadAdConfig() {
        return new AdLoadConfig.Builder<>();
    }

    public void loadAd(AdLoadConfig<InterstitialAdListener> config) {
        AdError.answer(this, config.mListener);
    }

    public void show() {
    }
}
