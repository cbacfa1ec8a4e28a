// Stand-in for the Facebook Audience Network SDK (com.facebook.ads.AdSize): a banner size.
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
