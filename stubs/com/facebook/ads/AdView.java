// Stand-in for the Facebook Audience Network SDK (com.facebook.ads.AdView): a banner view loaded from the stand-in network, which has no ad to give (onError).
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdView extends LinearLayout implements Ad {
    private final String mPlacementId;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        mPlacementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return mPlacementId;
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd(AdViewLoadConfig config) {
        AdError.answer(this, config.mListener);
    }

    public static final class AdViewLoadConfig {
        private final AdListener mListener;

        AdViewLoadConfig(AdListener listener) {
            mListener = listener;
        }
    }

    public static final class AdViewLoadConfigBuilder {
        private AdListener mListener;

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            mListener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(mListener);
        }
    }
}
