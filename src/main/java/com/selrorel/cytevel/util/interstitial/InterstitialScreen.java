/*
 * Shows full-screen interstitial ads from AdMob's publisher interstitial API, Facebook Audience
 * Network or IronSource, behind a shared, non-cancelable "Ads Loading..." dialog.
 * funcShowInterstitial is the entry point: after checking connectivity and the remove-ads
 * purchase, it reads remote settings through ConfigJson and picks IronSource when mediation is on,
 * or else AdMob or Facebook for the placement once checkShowAds allows it. Each loader opens the
 * dialog, starts an asynchronous load, shows the ad from its loaded callback and schedules
 * checkDelayAds, so the dialog closes after ten seconds even if nothing arrives. A failed AdMob
 * load falls back to Facebook for the same placement. All state is static (one dialog, one
 * Facebook ad, three flags), so overlapping calls share and replace it.
 */
package com.selrorel.cytevel.util.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.v4.view.ViewCompat;

import com.selrorel.cytevel.thread.ma.ConvertAppUtils;
import com.selrorel.cytevel.util.encode.ConfigNative;
import com.selrorel.cytevel.util.encode.Encode64Utils;
import com.selrorel.cytevel.util.removeads.RemoveAdDialog;
import com.selrorel.cytevel.util.removeads.UtilsDiscount;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class InterstitialScreen {

    private static final String TAG = InterstitialScreen.class.getSimpleName();
    /**
     * The single loading dialog shared by every loader; showDialog replaces it and the two delayed
     * closers cancel it and set it to null.
     */
    public static Dialog mDialog;

    /**
     * Facebook ad currently loading, kept static so its listener can reach it; each Facebook call
     * overwrites it.
     */
    private static com.facebook.ads.InterstitialAd interstitialAd;
    /**
     * Each flag is set true when its network reports a load or a failure; nothing here sets any
     * back to false.
     */
    private static boolean isAdsLoadedIS = false;
    private static boolean isAdsLoadedAdMob = false;
    private static boolean isAdsLoadedFB = false;

    /* init Flurry---------------------------------------*/
    public static void initFlurry(Activity activity) {
        // Starts analytics, then the remote ad settings and native ads, but only for a non-null
        // activity whose user has not bought remove-ads; any exception is logged and swallowed so
        // the caller carries on.
        try {
            if (activity != null) {
                if (!UtilsDiscount.isBuyRemoveAds(activity)) {
                    // The analytics key is stored encoded and decoded by Encode64Utils at run
                    // time.
                    new FlurryAgent.Builder()
                            .withLogEnabled(false)
                            .build(activity, Encode64Utils.decode("M1Y4WDJWWUpNVzRDM1kzWFlSUzY="));
                    // Runs only after the agent has been built on this same activity.
                    ConfigJson.funcQueryFlurry(activity);
                    ConfigNative.funcLoadAds(activity);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "initFlurry: " + e.getMessage());
            e.printStackTrace();
        }
    }
    /* init Admob---------------------------------------*/
    public static void initInterstitialAdMob(final Activity activity, final String param) {
        // param selects the ad unit: "run_app", "param_one" or "param_two"; any other value leaves
        // the unit id unset, and a null param throws NullPointerException after the dialog is
        // already open, which the outer catch logs.
        try {
            if (activity != null) {
                if (isNetworkConnected(activity) && !UtilsDiscount.isBuyRemoveAds(activity)) {
                    showDialog(activity);
                    // Final local so the anonymous listener can call show() on this exact
                    // instance.
                    final PublisherInterstitialAd myPublisherInterstitialAd = new PublisherInterstitialAd(activity);
                    if (param.equals("run_app")) {
                        myPublisherInterstitialAd.setAdUnitId(ConfigJson.getIdInterstitialAdMobRunApp(activity));
                    } else if (param.equals("param_one")) {
                        myPublisherInterstitialAd.setAdUnitId(ConfigJson.getIdInterstitialAdMobParamOne(activity));
                    } else if (param.equals("param_two")) {
                        myPublisherInterstitialAd.setAdUnitId(ConfigJson.getIdInterstitialAdMobParamTwo(activity));
                    }
                    myPublisherInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            isAdsLoadedAdMob = true;
                            Log.d(TAG, "initInterstitialAdMob: onAdLoaded");
                            // dismissDialog waits one second, so the dialog closes just after
                            // show() puts the ad up.
                            dismissDialog();
                            myPublisherInterstitialAd.show();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // A failure also sets the flag, the same as a load.
                            isAdsLoadedAdMob = true;
                            Log.d(TAG, "initInterstitialAdMob: onAdFailedToLoad");
                            // fall back to Facebook
                            initInterstitialFB(activity, param);
                            dismissDialog();
                        }

                        @Override
                        public void onAdOpened() {
                            Log.d(TAG, "initInterstitialAdMob: onAdOpened");
                        }

                        @Override
                        public void onAdClicked() {
                            Log.d(TAG, "initInterstitialAdMob: onAdClicked");
                        }

                        @Override
                        public void onAdLeftApplication() {
                            Log.d(TAG, "initInterstitialAdMob: onAdLeftApplication");
                        }

                        @Override
                        public void onAdClosed() {
                            Log.d(TAG, "onAdClosed");
                            // Runs only after the user closes a shown AdMob ad.
                            ConvertAppUtils.showMoreApp(activity);
                        }
                    });
                    // Loading is asynchronous; this returns at once and the listener drives the
                    // rest.
                    myPublisherInterstitialAd.loadAd(new PublisherAdRequest.Builder().build());
                    // The ten-second timeout starts here, in parallel with the load.
                    checkDelayAds();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "initInterstitialAdMob: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private static void showDialog(Activity activity) {
        // Dialog work is skipped for a null or finishing activity, since a window cannot be added
        // for it.
        try {
            if (activity != null && !activity.isFinishing()) {
                // A dialog that is still showing on this activity is kept as is. Any other is
                // torn down and rebuilt for this activity.
                if (mDialog != null) {
                    if (mDialog.isShowing()) {
                        if (activity.equals(mDialog.getOwnerActivity())) {
                            return;
                        }
                    }
                    mDialog.cancel();
                    mDialog.dismiss();
                    mDialog = null;

                }
                // Screen size in pixels, used to make the window 99 percent of each side; for
                // 1080x1920 that is 1069x1900, since 1069.2 and 1900.8 are truncated by the int
                // casts.
                DisplayMetrics displayMetrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                mDialog = new Dialog(activity);
                // The owner activity is what the reuse check above compares against.
                mDialog.setOwnerActivity(activity);
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                RelativeLayout rltContent = new RelativeLayout(activity);

                GradientDrawable gd = new GradientDrawable();
                gd.setColor(Color.parseColor("#EFF0F1"));
                gd.setCornerRadius(10);
                gd.setStroke(2, Color.WHITE);

                // setBackground exists only from API 16; below that the panel gets no rounded
                // background.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    rltContent.setBackground(gd);
                }

                mDialog.setContentView(rltContent);

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                lp.copyFrom(mDialog.getWindow().getAttributes());
                lp.width = (int) (displayMetrics.widthPixels * 0.99);
                lp.height = (int) (displayMetrics.heightPixels * 0.99);

                mDialog.getWindow().setAttributes(lp);

                // A transparent window background lets only the rounded panel show.
                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // Applies the same 99 percent size straight to the window.
                mDialog.getWindow().setLayout((int) (displayMetrics.widthPixels * 0.99), (int) (displayMetrics.heightPixels * 0.99));

                // 150 by 150 is in raw pixels, not density-independent units.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(150, 150);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                ProgressBar progressBar = new ProgressBar(activity);
                // View.generateViewId exists from API 17; ViewCompat supplies an id below that.
                // The id is needed for the BELOW rule that places the text under the spinner.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    progressBar.setId(View.generateViewId());
                } else {
                    progressBar.setId(ViewCompat.generateViewId());
                }
                progressBar.setLayoutParams(params);
                rltContent.addView(progressBar);

                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                params1.addRule(RelativeLayout.BELOW, progressBar.getId());

                TextView txtDes = new TextView(activity);
                txtDes.setText("Ads Loading...");
                txtDes.setTextColor(Color.parseColor("#000000"));
                txtDes.setLayoutParams(params1);

                rltContent.addView(txtDes);

                // Neither touching outside nor pressing back closes the dialog; only the delayed
                // closers do.
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setCancelable(false);
                // Showing is posted to the UI thread, so the dialog may appear after this method
                // has returned.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.show();
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "showDialog: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /* init Facebook---------------------------------------*/
    public static void initInterstitialFB(final Activity activity, final String param) {
        // Same flow as the AdMob loader, but the ad shows from onAdLoaded and the dialog closes
        // only when the ad is dismissed or the ten-second timer fires.
        try {
            if (activity != null) {
                if (isNetworkConnected(activity) && !UtilsDiscount.isBuyRemoveAds(activity)) {
                    showDialog(activity);
                    // An unknown param leaves interstitialAd as it was: the previous ad, or null
                    // on the first call, where loadAd below then throws and is logged.
                    if (param.equals("run_app")) {
                        interstitialAd = new com.facebook.ads.InterstitialAd(activity, ConfigJson.getIdInterstitialFANRA(activity));
                    } else if (param.equals("param_one")) {
                        interstitialAd = new com.facebook.ads.InterstitialAd(activity, ConfigJson.getIdInterstitialFANParamOne(activity));
                    } else if (param.equals("param_two")) {
                        interstitialAd = new com.facebook.ads.InterstitialAd(activity, ConfigJson.getIdInterstitialFANParamTwo(activity));
                    }

                    com.facebook.ads.InterstitialAdListener interstitialAdListener = new com.facebook.ads.InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                            Log.e(TAG, "initInterstitialFB: Interstitial ad displayed.");
                        }

                        @Override
                        public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                            Log.e(TAG, "initInterstitialFB: Interstitial ad dismissed.");
                            // Closing the ad queues the dialog close and then shows a
                            // RemoveAdDialog on the same activity.
                            dismissDialog();
                            RemoveAdDialog mRemoveAdDialog = new RemoveAdDialog(activity);
                            mRemoveAdDialog.show();
                        }

                        @Override
                        public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                            Log.e(TAG, "initInterstitialFB: Interstitial ad failed to load: " + adError.getErrorMessage());
                            // Only the flag changes on error; the open dialog is left to
                            // checkDelayAds, or to a dismissDialog already queued by the AdMob
                            // fallback.
                            isAdsLoadedFB = true;
                        }

                        @Override
                        public void onAdLoaded(com.facebook.ads.Ad ad) {
                            Log.d(TAG, "initInterstitialFB: Interstitial ad is loaded and ready to be displayed!");
                            isAdsLoadedFB = true;
                            // Reads the static field, so if a later call has replaced it in the
                            // meantime, that newer ad is the one shown.
                            interstitialAd.show();
                        }

                        @Override
                        public void onAdClicked(com.facebook.ads.Ad ad) {

                            Log.d(TAG, "initInterstitialFB: Interstitial ad clicked!");
                        }

                        @Override
                        public void onLoggingImpression(com.facebook.ads.Ad ad) {
                            Log.d(TAG, "Interstitial ad impression logged!");
                        }
                    };
                    // The listener is attached through the load config, so it covers this load
                    // only.
                    interstitialAd.loadAd(
                            interstitialAd.buildLoadAdConfig()
                                    .withAdListener(interstitialAdListener)
                                    .build());
                    checkDelayAds();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Interstitial_FB: " + e.getMessage());
            e.printStackTrace();
        }
    }
    /* init IronSource---------------------------------------*/
    public static void initIronSource(final Activity activity) {
        // Same gating and dialog as the other loaders, with no per-placement ad unit: every
        // placement uses the one IronSource app key.
        try {
            if (activity != null) {
                if (isNetworkConnected(activity) && !UtilsDiscount.isBuyRemoveAds(activity)) {
                    showDialog(activity);
                    // The SDK is initialised on every call, with the app key read from remote
                    // settings, for interstitials only.
                    IronSource.init(activity, ConfigJson.getIdIronSource(activity), IronSource.AD_UNIT.INTERSTITIAL);
                    // The listener is set on the SDK as a whole, so each call replaces the one
                    // from the previous call.
                    IronSource.setInterstitialListener(new InterstitialListener() {
                        @Override
                        public void onInterstitialAdReady() {
                            isAdsLoadedIS = true;
                            Log.d(TAG, "onInterstitialAdReady: ");
                            // Shows first, then queues the dialog close one second later.
                            IronSource.showInterstitial();
                            dismissDialog();
                        }

                        @Override
                        public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                            Log.d(TAG, "onInterstitialAdLoadFailed: " + ironSourceError.getErrorMessage());
                            // No dialog close on failure; the ten-second timer clears it.
                            isAdsLoadedIS = true;
                        }

                        @Override
                        public void onInterstitialAdOpened() {
                            Log.d(TAG, "onInterstitialAdOpened: ");
                        }

                        @Override
                        public void onInterstitialAdClosed() {
                            Log.d(TAG, "onInterstitialAdClosed: ");

                        }

                        @Override
                        public void onInterstitialAdShowSucceeded() {
                            Log.d(TAG, "onInterstitialAdShowSucceeded: ");

                        }

                        @Override
                        public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                            Log.d(TAG, "onInterstitialAdShowFailed: " + ironSourceError.getErrorMessage());

                        }

                        @Override
                        public void onInterstitialAdClicked() {
                            Log.d(TAG, "onInterstitialAdClicked: ");
                        }
                    });
                    IronSource.loadInterstitial();
                    checkDelayAds();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "initIronSource: " + e.getMessage());
            e.printStackTrace();
        }
    }
    /* close the loading dialog if no ad has shown within 10 seconds---------------------------------------*/
    public static void checkDelayAds() {
        try {
            // The no-argument Handler binds to the calling thread's Looper, so this must be called
            // from a thread that has one; otherwise the constructor throws and the catch below
            // swallows it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Closes whatever dialog is in mDialog after ten seconds, which may be one
                    // opened by a later call rather than the one that scheduled this.
                    if (mDialog != null) {
                        if (mDialog.isShowing()) {
                            try {
                                mDialog.cancel();
                                mDialog.dismiss();
                            } catch (Exception e) {
                                // The screen that showed it is gone, and its window with it.
                                e.printStackTrace();
                            }
                            // Reset only inside the isShowing branch, so a dialog already hidden
                            // keeps its reference until showDialog replaces it.
                            mDialog = null;
                        }
                    }

                }
            }, 10000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /* close the loading dialog after 1 second---------------------------------------*/
    private static void dismissDialog() {
        try {
            // Same close as checkDelayAds but after one second, used once an ad has been shown or
            // handed off.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null) {
                        if (mDialog.isShowing()) {
                            try {
                                mDialog.cancel();
                                mDialog.dismiss();
                            } catch (Exception e) {
                                // The screen that showed it is gone, and its window with it.
                                e.printStackTrace();
                            }
                            mDialog = null;
                        }
                    }

                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /* check network ---------------------------------------*/
    public static boolean isNetworkConnected(Activity activity) {
        // Starts false, so a null activity, a missing service or any exception all report no
        // connection.
        boolean connected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null active network means no network at all, so connected stays false.
            if (cm.getActiveNetworkInfo() != null) {
                connected = cm.getActiveNetworkInfo().isConnected();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return connected;
    }
    /* show interstitial ads---------------------------------------*/
    public static void funcShowInterstitial(Activity activity, String param) {
        // Gated like the loaders, which check again, so both connectivity and the purchase are
        // tested twice on this path.
        if (InterstitialScreen.isNetworkConnected(activity) && !UtilsDiscount.isBuyRemoveAds(activity)) {
            try {
                // Only the exact string "true" turns mediation on; a null setting throws
                // NullPointerException, which the catch below swallows.
                if (ConfigJson.getMediation(activity).equals("true")) {
                    // Switching on a null param throws NullPointerException, also swallowed; an
                    // unknown placement matches no case and shows nothing.
                    switch (param) {
                        case "run_app":
                            if (ConfigJson.getMediationParamRunApp(activity).equals("true")) {
                                initIronSource(activity);
                            }
                            break;
                        case "param_one":
                            if (ConfigJson.getMediationParamOne(activity).equals("true")) {
                                initIronSource(activity);
                            }
                            break;
                        case "param_two":
                            if (ConfigJson.getMediationParamTwo(activity).equals("true")) {
                                initIronSource(activity);
                            }
                            break;
                    }
                } else {
                    switch (param) {
                        case "run_app":
                            // checkShowAds decides from the placement's first and next settings;
                            // only when it returns true is the count raised and an ad requested.
                            if (ConfigJson.checkShowAds(activity, ConfigJson.getFirstRunApp(activity),
                                    ConfigJson.getNextRunApp(activity))) {
                                // The count goes up before the load starts, so it counts attempts,
                                // including loads that later fail.
                                ConfigJson.setCount(activity, ConfigJson.getCount(activity) + 1);
                                // Any type other than exactly "admob", null aside, goes to
                                // Facebook.
                                if (ConfigJson.getTypeRunApp(activity).equals("admob")) {
                                    initInterstitialAdMob(activity, "run_app");
                                } else {
                                    initInterstitialFB(activity, "run_app");
                                }
                            }
                            break;
                        case "param_one":
                            if (ConfigJson.checkShowAds(activity, ConfigJson.getFirstParamOne(activity),
                                    ConfigJson.getNextParamOne(activity))) {
                                ConfigJson.setCount(activity, ConfigJson.getCount(activity) + 1);
                                if (ConfigJson.getTypeParamOne(activity).equals("admob")) {
                                    initInterstitialAdMob(activity, "param_one");
                                } else {
                                    initInterstitialFB(activity, "param_one");
                                }
                            }
                            break;
                        case "param_two":
                            if (ConfigJson.checkShowAds(activity, ConfigJson.getFirstParamTwo(activity),
                                    ConfigJson.getNextParamTwo(activity))) {
                                ConfigJson.setCount(activity, ConfigJson.getCount(activity) + 1);
                                if (ConfigJson.getTypeParamTwo(activity).equals("admob")) {
                                    initInterstitialAdMob(activity, "param_two");
                                } else {
                                    initInterstitialFB(activity, "param_two");
                                }
                            }
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
