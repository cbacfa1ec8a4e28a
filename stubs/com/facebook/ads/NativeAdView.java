// Stand-in for the Facebook Audience Network SDK (com.facebook.ads.NativeAdView): renders a loaded native ad into a view showing its headline.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class NativeAdView {
    public static View render(Context context, NativeAd nativeAd) {
        TextView view = new TextView(context);
        view.setText(nativeAd.getAdHeadline());
        return view;
    }
}
