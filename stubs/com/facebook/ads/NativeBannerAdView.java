// Stand-in for the Facebook Audience Network SDK (com.facebook.ads.NativeBannerAdView): renders a loaded native banner ad into a view of the given height showing its headline.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class NativeBannerAdView {
    public enum Type {
        HEIGHT_100(100);

        private final int mHeightDp;

        Type(int heightDp) {
            mHeightDp = heightDp;
        }
    }

    public static View render(Context context, NativeBannerAd nativeBannerAd, Type type) {
        TextView view = new TextView(context);
        view.setText(nativeBannerAd.getAdHeadline());
        int height = (int) (type.mHeightDp * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }
}
