// Stand-in for the Facebook Audience Network SDK (com.facebook.ads.NativeAdBase): a native ad loaded from the stand-in network, which has no ad to give (onError).
package com.facebook.ads;

public abstract class NativeAdBase implements Ad {
    private final String mPlacementId;
    private String mHeadline;

    protected NativeAdBase(String placementId) {
        mPlacementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return mPlacementId;
    }

    /** The ad's headline; null until an ad has loaded. */
    public String getAdHeadline() {
        return mHeadline;
    }

    public AdLoadConfig.Builder<NativeAdListener> buildLoadAdConfig() {
        return new AdLoadConfig.Builder<>();
    }

    public void loadAd(AdLoadConfig<NativeAdListener> config) {
        mHeadline = null;
        AdError.answer(this, config.mListener);
    }
}
