// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.AdView): a banner view that
// loads from the stand-in network, which has no ad to give (onAdFailedToLoad).
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize mAdSize;
    private String mAdUnitId;
    private AdListener mAdListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(AdRequest request) {
        if (mAdSize == null) {
            throw new IllegalStateException("The ad size must be set before loadAd is called.");
        }
        AdRequest.answer(mAdUnitId, mAdListener);
    }
}
