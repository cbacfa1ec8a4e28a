// Stand-in for the Facebook Audience Network SDK (com.facebook.ads.NativeAd): a native ad.
package com.facebook.ads;

import android.content.Context;

public class NativeAd extends NativeAdBase {
    public NativeAd(Context context, String placementId) {
        super(placementId);
    }
}
