// Stand-in for the ironSource mediation SDK (com.ironsource.mediationsdk.IronSource). Nothing is
// loaded from a network: loadInterstitial reports onInterstitialAdLoadFailed (no ads to show, or
// init failed when init had no app key), showInterstitial without a ready ad reports
// onInterstitialAdShowFailed. Callbacks come on the main thread.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public final class IronSource {
    public enum AD_UNIT {
        INTERSTITIAL
    }

    private static String sAppKey;
    private static InterstitialListener sInterstitialListener;

    private IronSource() {
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        sAppKey = appKey;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        sInterstitialListener = listener;
    }

    public static void loadInterstitial() {
        final InterstitialListener listener = sInterstitialListener;
        if (listener == null) {
            return;
        }
        final IronSourceError error = sAppKey == null || sAppKey.isEmpty()
                ? new IronSourceError("Init failed: no app key")
                : new IronSourceError("No ads to show");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialAdLoadFailed(error);
            }
        });
    }

    public static void showInterstitial() {
        final InterstitialListener listener = sInterstitialListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialAdShowFailed(new IronSourceError("No ads to show"));
            }
        });
    }
}
