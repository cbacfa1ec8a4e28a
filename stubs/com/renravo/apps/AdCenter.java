// Stand-in for the ad SDK facade com.renravo.apps.AdCenter. Nothing is loaded from a network:
// init watches the app's screens (RequestListener.onScreenCreated / onScreenStart) and finishes
// with a status other than 1 (no ad configuration to be had); every load reports onStartLoad and
// then onError (no fill, or ads disabled), a show of an ad that never loaded reports onError.
// Callbacks come on the main thread.
package com.renravo.apps;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public final class AdCenter {
    /** onFinish status when no ad configuration could be had. */
    private static final int STATUS_NO_CONFIG = 0;

    private static AdsListener sAdsListener;
    private static boolean sEnableAds = true;
    private static Application sApplication;
    private static Application.ActivityLifecycleCallbacks sScreenCallbacks;

    private AdCenter() {
    }

    public static void init(Activity activity, String flurryId, int timeoutSeconds, final RequestListener listener) {
        Application application = activity.getApplication();
        if (sApplication != null && sScreenCallbacks != null) {
            sApplication.unregisterActivityLifecycleCallbacks(sScreenCallbacks);
        }
        sApplication = application;
        sScreenCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                listener.onScreenCreated(a);
            }

            @Override
            public void onActivityStarted(Activity a) {
                listener.onScreenStart(a);
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
            }
        };
        application.registerActivityLifecycleCallbacks(sScreenCallbacks);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(STATUS_NO_CONFIG, "No ad configuration");
            }
        });
    }

    public static void setAdListener(AdsListener listener) {
        sAdsListener = listener;
    }

    /** Whether ads are mediated through ironSource: never without a configuration. */
    public static boolean isIron(Activity activity) {
        return false;
    }

    public static void setEnableAds(boolean enable) {
        sEnableAds = enable;
    }

    public static void loadAds(Activity activity, final String param) {
        final AdsListener listener = sAdsListener;
        if (listener == null) {
            return;
        }
        final boolean enabled = sEnableAds;
        post(new Runnable() {
            @Override
            public void run() {
                if (!enabled) {
                    listener.onError(param, "Ads disabled");
                    return;
                }
                listener.onStartLoad(param);
                listener.onError(param, "No fill");
            }
        });
    }

    public static void loadAndShow(Activity activity, String param) {
        // The load fails, so there is nothing to show after it.
        loadAds(activity, param);
    }

    public static void showAds(Activity activity, final String param) {
        final AdsListener listener = sAdsListener;
        if (listener == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onError(param, "Ad not loaded");
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
