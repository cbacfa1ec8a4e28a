// Stand-in for the Google Mobile Ads SDK
// (com.google.android.gms.ads.doubleclick.PublisherInterstitialAd): an interstitial loaded from
// the stand-in network, which has no ad to give (onAdFailedToLoad); show() before a load shows
// nothing.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public final class PublisherInterstitialAd {
    private String mAdUnitId;
    private AdListener mAdListener;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        if (mAdUnitId != null) {
            throw new IllegalStateException("The ad unit ID can only be set once on InterstitialAd.");
        }
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(PublisherAdRequest request) {
        AdRequest.answer(mAdUnitId, mAdListener);
    }

    public void show() {
        // Nothing is ever loaded from the stand-in network.
        Log.w("Ads", "The interstitial has not loaded.");
    }
}
