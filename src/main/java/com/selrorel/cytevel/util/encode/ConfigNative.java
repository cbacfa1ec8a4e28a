package com.selrorel.cytevel.util.encode;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.selrorel.cytevel.util.interstitial.ConfigJson;
import com.selrorel.cytevel.util.interstitial.UtilsFindID;
import com.selrorel.cytevel.util.removeads.UtilsDiscount;

/**
 * Banner and native ads on the screens. The network and ad unit id of each format come from the
 * remote config (ConfigJson): Facebook when its type is "fb", AdMob otherwise. A screen's ad area
 * is looked up by name ("rl_banner", "ln_native", "ln_native_banner") only once an ad has loaded,
 * so a screen without that area, or no ad, leaves the screen as it is. Nothing loads once the
 * remove-ads purchase is made.
 */
public class ConfigNative {
    private static final String TAG = ConfigNative.class.getSimpleName();

    /**
     * The AdMob native ad loaded ahead for the screens and the exit dialog; null until one loads.
     */
    private static UnifiedNativeAd mNativeAd;

    public static UnifiedNativeAd getNativeAd() {
        return mNativeAd;
    }

    /* load the ads shown later (the native ad) ---------------------------------------*/
    public static void funcLoadAds(Activity activity) {
        loadAdNative(activity, false);
    }

    /**
     * Loads an AdMob native ad for later. A loaded ad is kept unless reload is true.
     */
    public static void loadAdNative(Activity activity, boolean reload) {
        try {
            if (!isShowAds(activity) || (mNativeAd != null && !reload)) {
                return;
            }
            AdLoader adLoader = new AdLoader.Builder(activity, ConfigJson.getIdNativeAdMob(activity))
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                            mNativeAd = ad;
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Log.e(TAG, "loadAdNative: onAdFailedToLoad " + errorCode);
                        }
                    })
                    .build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* native ad in the screen's native area ---------------------------------------*/
    public static void initNative(Activity activity) {
        try {
            initNative(activity, (LinearLayout) activity.findViewById(UtilsFindID.findViewId(activity, "ln_native")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a native ad in the layout: Facebook's when its native type is "fb", else the AdMob ad
     * loaded ahead (loading one for next time when there is none yet).
     */
    public static void initNative(Activity activity, LinearLayout lnNative) {
        if (!isShowAds(activity)) {
            return;
        }
        if (ConfigJson.getEnableNativeFAN(activity).equals("fb")) {
            initNativeFacebookExitApp(activity, lnNative);
        } else if (mNativeAd != null) {
            UnifiedNativeAdView adView = new UnifiedNativeAdView(activity);
            TextView tvHeadline = new TextView(activity);
            adView.addView(tvHeadline);
            adView.setHeadlineView(tvHeadline);
            adView.setNativeAd(mNativeAd);
            showInArea(lnNative, adView);
        } else {
            loadAdNative(activity, false);
        }
    }

    /**
     * Loads a Facebook native ad and shows it in the layout once loaded.
     */
    public static void initNativeFacebookExitApp(final Activity activity, final LinearLayout lnNative) {
        try {
            if (!isShowAds(activity)) {
                return;
            }
            final NativeAd nativeAd = new NativeAd(activity, ConfigJson.getIdNativeFB(activity));
            nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(new BaseNativeListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    showInArea(lnNative, NativeAdView.render(activity, nativeAd));
                }
            }).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* banner in the screen's banner area ---------------------------------------*/
    public static void initBannerNormal(final Activity activity) {
        try {
            if (!isShowAds(activity)) {
                return;
            }
            if (ConfigJson.getEnableBannerFAN(activity).equals("fb")) {
                final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(activity,
                        ConfigJson.getIdBannerFB(activity), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                adView.loadAd(adView.buildLoadAdConfig().withAdListener(new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e(TAG, "initBannerNormal: " + adError.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        showInArea(activity.findViewById(UtilsFindID.findViewId(activity, "rl_banner")), adView);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                }).build());
            } else {
                final AdView adView = new AdView(activity);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(ConfigJson.getIdBannerAdMob(activity));
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        showInArea(activity.findViewById(UtilsFindID.findViewId(activity, "rl_banner")), adView);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e(TAG, "initBannerNormal: onAdFailedToLoad " + errorCode);
                    }
                });
                adView.loadAd(new AdRequest.Builder().build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Facebook native banner in the screen's native banner area ---------------------------------------*/
    public static void initNativeBanner(Activity activity) {
        initNativeBannerView(activity, null);
    }

    /**
     * Loads a Facebook native banner and shows it in the given view when it is a ViewGroup, else
     * in the activity's native banner area.
     */
    public static void initNativeBannerView(final Activity activity, final View view) {
        try {
            if (!isShowAds(activity)) {
                return;
            }
            final NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, ConfigJson.getIdNativeBannerFB(activity));
            nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(new BaseNativeListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    View area = view instanceof ViewGroup ? view
                            : activity.findViewById(UtilsFindID.findViewId(activity, "ln_native_banner"));
                    showInArea(area, NativeBannerAdView.render(activity, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_100));
                }
            }).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isShowAds(Activity activity) {
        return activity != null && !activity.isFinishing() && !UtilsDiscount.isBuyRemoveAds(activity);
    }

    private static void showInArea(View area, View adView) {
        if (area instanceof ViewGroup) {
            ((ViewGroup) area).removeAllViews();
            ((ViewGroup) area).addView(adView);
            area.setVisibility(View.VISIBLE);
        }
    }

    private abstract static class BaseNativeListener implements NativeAdListener {
        @Override
        public void onError(Ad ad, AdError adError) {
            Log.e(TAG, "native ad: " + adError.getErrorMessage());
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }
    }
}
