// Stand-in for the Facebook Audience Network SDK (com.facebook.ads.InterstitialAdListener): the callbacks of an interstitial.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
