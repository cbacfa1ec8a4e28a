// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.formats.UnifiedNativeAdView):
// the view a native ad is shown in; it fills its headline view from the ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class UnifiedNativeAdView extends FrameLayout {
    private View mHeadlineView;
    private UnifiedNativeAd mNativeAd;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
        mHeadlineView = view;
    }

    public void setNativeAd(UnifiedNativeAd ad) {
        mNativeAd = ad;
        if (mHeadlineView instanceof TextView && ad != null) {
            ((TextView) mHeadlineView).setText(ad.getHeadline());
        }
    }
}
