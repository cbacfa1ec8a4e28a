/*
 * Runs ads across the app's screens and covers each wait with a full-screen loading dialog. start
 * maps screen class names to ad parameter names and initialises AdCenter. The AdCenter callbacks
 * then track the current activity, flag each created screen through changeScreen, and load and run
 * that screen's ad when it starts. Progress for each parameter is kept in static StringBuilders
 * used as sets; the ad listener, runAds, loadAds and the timeout runnable all read and update
 * them, and clear resets them. All state is static and shared, so start must run before the other
 * calls.
 */
package com.nornenor.cytevel.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;

import com.renravo.apps.AdCenter;
import com.renravo.apps.AdsListener;
import com.renravo.apps.RequestListener;
import com.facebook.ads.AdSettings;
import com.nornenor.cytevel.dialogs.DialogLoadingAds;
import com.sharing.bod.PushUtil;
import com.cytevel.filetransfer.ui.activities.MainActivity;
import com.selrorel.cytevel.thread.ma.ConvertAppUtils;
import com.selrorel.cytevel.util.encode.ConfigNative;
import com.selrorel.cytevel.util.interstitial.ConfigJson;

import java.util.HashMap;
import java.util.Map;

public class ShareControllerAds {

    private static final String TAG = "ShareControllerAds";
    /**
     * Each builder acts as a set of parameter names: a name is appended once, and membership is a
     * substring test with indexOf. With "run_app" and "param_one" marked, the text is
     * "run_appparam_one"; removing "run_app" deletes the first seven characters and leaves
     * "param_one".
     */
    private static StringBuilder adsLoaded = new StringBuilder();
    private static StringBuilder adsError = new StringBuilder();
    private static StringBuilder adsLoading = new StringBuilder();
    private static StringBuilder adsShowed = new StringBuilder();
    /**
     * runAds holds parameters whose ad should show once loaded. loadandrunads holds those started
     * through loadAndRunads, which onLoaded does not pass to showAds and which the timeout always
     * treats as pending.
     */
    private static StringBuilder runAds = new StringBuilder();
    private static StringBuilder loadandrunads = new StringBuilder();
    private static DialogLoadingAds mDialog;
    private static Activity mCurrentActivity;
    private static DismissTask mDismissTask;
    /**
     * Assigned only in start, as the inverse of the stored "a" purchase flag, so setBilling leaves
     * it unchanged until start runs again.
     */
    private static boolean isShowads = true;
    /**
     * Maps an index to {ad parameter, activity class name}. Index 0, when present, is the startup
     * entry: its parameter goes to param_startapp and runs once AdCenter init succeeds.
     */
    private static HashMap<Integer, String[]> listParamAds;
    private static Handler handler = new Handler();
    private static Runnable mRunnable;
    private static boolean isDataLoaded = false;
    /**
     * Startup parameter waiting for AdCenter init. onFinish runs it and resets it to null when the
     * current screen is the startup screen, and checkTimeRunning gives it 15 seconds instead of 8.
     */
    private static String param_startapp = null;
    /**
     * iron copies AdCenter.isIron after init. In that mode clear keeps adsLoaded entries, and
     * iron_loaded (set in onLoaded, reset in onDismissed) lets loadAds request an already loaded
     * parameter again.
     */
    private static boolean iron = false;
    private static boolean iron_loaded = false;
    /**
     * Global rather than per parameter: it becomes true after any onLoaded or onAdOpened and false
     * after any onError, and while it is true the timeout runnable does nothing.
     */
    private static boolean isLoadedRunApp = false;
    /**
     * These two carry a flagged screen's parameter from changeScreen, called in onScreenCreated,
     * to onScreenStart, which consumes the flag.
     */
    private static boolean isloadAndShowAds = false;
    private static String param_current = "";

    /**
     * AdCenter.init receives the id and 5. Its onFinish callback installs the ad listener and
     * decides on the startup ad. An exception during setup is printed, and AdCenter stays
     * uninitialised.
     */
    private static void initAdsNetwork(final Activity context, String flurryId) {
        try {
            AdSettings.addTestDevice("1aa75870-b244-4fa7-b6c7-43e4d28680f3");
            AdCenter.init(context, flurryId, 5, new RequestListener() {
                @Override
                public void onFinish(int status, String message) {
                    ConfigJson.funcQueryFlurry(context);
                    pushNotify(context);
                    ConfigNative.funcLoadAds(context);
                    Log.d(TAG, "status=" + status);
                    AdCenter.setAdListener(new AdsListener() {
                        @Override
                        public void onDismissed(String param) {
                            Log.d(TAG, "onDismissed  " + param + " ");
                            dismissDialog();
                            clear(param);
                            // Under iron, clear keeps the loaded mark, so deleteAdsLoaded is
                            // called here; in that mode it empties adsLoaded for every parameter,
                            // not just this one.
                            if (iron) {
                                iron_loaded = false;
                                deleteAdsLoaded(param);
                            }
                            if (param.equals("run_app")) {
                                ConvertAppUtils.showMoreApp(MainActivity.getMainAppActivity());
                            }
                        }

                        @Override
                        public void onError(String param, String message) {
                            isLoadedRunApp = false;
                            Log.d(TAG, "onError " + param + ": " + message);
                            if (param.equals("run_app")) {
                                ConvertAppUtils.showMoreApp(MainActivity.getMainAppActivity());
                            }
                            setAdsError(param);
                            // Showing or awaited ads are reset at once and the dialog is closed.
                            // In the last branch the error mark stays: a load that failed before
                            // anyone asked to show it is only unmarked as loading, so a later
                            // runAds finds isAdsError.
                            if (isAdsShowing(param)) {
                                clear(param);
                                dismissDialog();
                            } else if (isAdsLoading(param) && isRunAds(param)) {
                                clear(param);
                                dismissDialog();
                            } else if (isAdsLoading(param)) {
                                deleteAdsLoading(param);
                            }
                        }

                        @Override
                        public void onLoaded(String param) {
                            isLoadedRunApp = true;
                            Log.d(TAG, "onLoaded  " + param + " run ads=" + isRunAds(param) + " " + isAdsLoading(param));
                            if (iron) {
                                iron_loaded = true;
                            }
                            setAdsLoaded(param);
                            deleteAdsLoading(param);
                            // Shows at once only when a run was requested through runAds.
                            // Parameters started through loadAndRunads are excluded, so this never
                            // calls showAds for them.
                            if (isRunAds(param) && isShowads && !isAdsLoadAndRun(param)) {
                                showAds(mCurrentActivity, param);
                            }
                        }

                        @Override
                        public void onStartLoad(String param) {
                            Log.e("", "onStartLoad " + param);
                        }

                        @Override
                        public void onAdOpened(String param) {
                            isLoadedRunApp = true;
                            Log.e("", "onAdOpened " + param);
                        }
                    });
                    iron = AdCenter.isIron(context);
                    // The startup ad runs only if status is 1, ads are on, the current activity's
                    // class equals entry 0's class, and a startup parameter is queued. Every other
                    // outcome just closes the loading dialog shown by start. iron is read before
                    // this check, so it is set even when init fails.
                    if (status == 1 && isShowads) {
                        isDataLoaded = true;
                        boolean isShowMain = false;
                        if (listParamAds != null) {
                            if (listParamAds.get(0) != null) {
                                String myClassStr = mCurrentActivity.getClass().getName();
                                if (myClassStr.equalsIgnoreCase(listParamAds.get(0)[1])) {
                                    isShowMain = true;
                                }
                            }
                        }

                        if (param_startapp != null && isShowMain) {
                            loadAndRunads(mCurrentActivity, param_startapp);
                            param_startapp = null;
                        } else {
                            dismissDialog();
                        }

                    } else {
                        dismissDialog();
                    }
                }

                @Override
                public void onScreenCreated(Object screen) {
                    if (screen instanceof Activity) {
                        mCurrentActivity = (Activity) screen;
                        Log.d(TAG, mCurrentActivity.toString());
                    }
                    changeScreen(screen);
                }

                @Override
                public void onScreenStart(Object screen) {
                    if (screen instanceof Activity) {
                        mCurrentActivity = (Activity) screen;
                    }
                    // loadAds goes first so that runAds finds the parameter loading or loaded;
                    // otherwise runAds would fall to its last branch and clear it. The flag is
                    // reset, but param_current keeps its value.
                    if (isloadAndShowAds && !param_current.equals("")) {
                        loadAds(mCurrentActivity, param_current);
                        runAds(mCurrentActivity, param_current);
                    }
                    isloadAndShowAds = false;
                }

                @Override
                public void onUpdate(boolean needUpdate) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Transition animations are disabled for every Activity screen before any check. The first
     * listParamAds entry whose class name matches, ignoring case, is flagged for onScreenStart.
     * Nothing is flagged when the map is null or there is no network.
     */
    public static void changeScreen(Object screen) {
        try {
            if (screen instanceof Activity) {
                ((Activity) screen).overridePendingTransition(0, 0);
            }
            String myClassStr = screen.getClass().getName();
            if (listParamAds == null) {
                return;
            }
            // This uses mCurrentActivity rather than screen, so it needs a current activity to have
            // been set already.
            if (!isNetworkAvailable(mCurrentActivity)) {
                return;
            }
            for (Map.Entry<Integer, String[]> entry : listParamAds.entrySet()) {
                try {
                    if (myClassStr.equalsIgnoreCase(entry.getValue()[1])) {
                        // The startup entry is queued at most once: not after init has succeeded,
                        // and not while a startup parameter is already waiting. A malformed entry,
                        // such as an array with fewer than two items, is printed and skipped.
                        if (entry.getKey() == 0) {
                            if (isDataLoaded) {
                                return;
                            }
                            if (param_startapp != null) {
                                return;
                            }
                            if (param_startapp == null) {
                                param_startapp = listParamAds.get(0)[0];
                            }
                        }
                        Log.d(TAG, " entry" + entry.getValue()[0] + " ");
                        isloadAndShowAds = true;
                        param_current = entry.getValue()[0];
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Sets the current activity, rebuilds listParamAds and reads the purchase flag. Only when a
     * network is available does it reach initAdsNetwork, so without one this call never
     * initialises AdCenter. The loading dialog shown here is closed by onFinish or by its own
     * ten-second timer.
     */
    static void start(Activity activity, String flurry) {
        Log.d(TAG, "START");
        mCurrentActivity = activity;
        listParamAds = new HashMap<>();
        // Three screens share "param_two", so they share one set of load and show marks.
        listParamAds.put(1, new String[]{"run_app", "com.cytevel.filetransfer.ui.activities.MainActivity"});
        listParamAds.put(2, new String[]{"param_one", "com.cytevel.filetransfer.ui.activities.ShareActivity"});
        listParamAds.put(3, new String[]{"param_two", "com.cytevel.filetransfer.ui.activities.HistoryActivity"});
        listParamAds.put(4, new String[]{"param_two", "com.cytevel.filetransfer.ui.activities.ScanActivity"});
        listParamAds.put(5, new String[]{"param_two", "com.cytevel.filetransfer.ui.activities.ReceiveQrcodeActivity"});


        isShowads = !isBuy(activity, "a");

        isDataLoaded = false;
        if (!isNetworkAvailable(mCurrentActivity)) {
            return;
        }
        if (isShowads) {
            if (listParamAds.get(0) != null) {
                if (param_startapp == null) {
                    param_startapp = listParamAds.get(0)[0];
                }
            }
            if (param_startapp != null || listParamAds.get(0) != null) {
                showDialog(mCurrentActivity);
            }

        }
        initAdsNetwork(activity, flurry);
    }


    /**
     * Disabled ads or no network reset the parameter and close the dialog. A new request starts
     * only when the parameter is not already loading. Either way the timeout is restarted, so
     * repeated calls push the deadline back.
     */
    public static void loadAndRunads(Activity activity, final String params) {
        mCurrentActivity = activity;
        if (!isShowads) {
            clear(params);
            dismissDialog();
            return;
        }
        if (!isNetworkAvailable(activity)) {
            clear(params);
            dismissDialog();
            return;
        }
        if (!isAdsLoading(params)) {
            showDialog(activity);
            // The parameter is marked as run and as load-and-run before the request, so onLoaded
            // does not call showAds for it, and the timeout can reset it.
            setRunAds(params);
            setAdsLoadAndRun(params);
            loadAndShowAds(activity, params);
        }
        checkTimeRunning(params);
    }

    private static void loadAndShowAds(Activity activity, final String params) {
        try {
            if (!isAdsLoaded(params) && !isAdsLoading(params) && isShowads) {
                setAdsLoading(params);
                AdCenter.loadAndShow(activity, params);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void setAdsLoadAndRun(final String param) {
        try {
            if (loadandrunads.indexOf(param) == -1) {
                loadandrunads.append(param);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static boolean isAdsLoadAndRun(String param) {
        return loadandrunads.indexOf(param) != -1;
    }


    private static void deleteLoadAndRunAds(String param) {
        try {
            int start = loadandrunads.indexOf(param);
            if (start < 0) {
                return;
            }
            loadandrunads.delete(start, param.length() + start);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Cases are tested in order. A loaded ad with ads on and a network is shown. A recorded error
     * closes the dialog. A load still in progress restarts the timeout and shows the loading
     * dialog. Anything else resets the parameter and closes the dialog. The run mark is set first,
     * so onLoaded shows the ad if loading finishes later.
     */
    public static void runAds(final Activity activity, final String params) {
        mCurrentActivity = activity;
        setRunAds(params);
        Log.d(TAG, "start runAds " + isAdsLoaded(params) + " " + isAdsLoading(params) + " " + activity.toString());
        if (isAdsLoaded(params) && isShowads && isNetworkAvailable(activity)) {
            Log.d(TAG, "start runAds1 " + isAdsLoaded(params) + " " + isAdsLoading(params) + " " + activity.toString());
            showAds(activity, params);
            Log.d(TAG, "runAds ok");
        } else if (isAdsError(params)) {
            // Under iron the error mark is kept, so later runAds calls for this parameter take
            // this branch until clear removes it.
            if (!iron) {
                clear(params);
            }
            dismissDialog();
        } else if (isAdsLoading(params) && isNetworkAvailable(activity)) {
            checkTimeRunning(params);
            if (isNetworkAvailable(activity) && isShowads) {
                Log.d(TAG, "loading now");
                showDialog(activity);
            }
        } else {
            clear(params);
            dismissDialog();
        }
    }


    private static void pushNotify(Activity context) {
        PushUtil.startSpecial(context, 100, "title", "content", -1, 10, "#000000", "#000000", "callback", "com.dual.space.activities.SharingSplashActivity");
    }


    /**
     * Reads a boolean from the private preferences file "pref_a". A missing key counts as not
     * bought.
     */
    public static boolean isBuy(Context context, String str) {
        SharedPreferences pref = context.getSharedPreferences("pref_a", 0);
        return pref.getBoolean(str, false);
    }

    private static void setBuy(Context context, String str, boolean tf) {
        SharedPreferences pref = context.getSharedPreferences("pref_a", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(str, tf);
        editor.apply();
    }

    /**
     * Only true has an effect: it empties the loaded, error, loading and run sets, turns AdCenter
     * ads off and stores the flag. Nothing here writes false back.
     */
    public static void setBilling(Context context, boolean isBuy) {
        if (isBuy) {
            clearAll();
            AdCenter.setEnableAds(false);
            setBuy(context, "a", isBuy);
        }
    }

    /**
     * Replaces any dialog still held in mDialog, so at most one is referenced; the new one cannot
     * be cancelled by the user. Nothing is shown when the purchase flag is set or the activity is
     * finishing. The show call and a ten-second fallback timer are posted to the UI thread, so the
     * dialog closes even if no ad callback arrives.
     */
    private static void showDialog(final Activity activity) {
        Log.d(TAG, "showDialog 1" + activity.isFinishing());
        if (activity != null && !activity.isFinishing()) {
            try {
                try {
                    if (isBuy(activity, "a")) {
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (mDialog != null) {
                    mDialog.cancel();
                    mDialog.dismiss();
                    mDialog = null;
                }
                DisplayMetrics displayMetrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                mDialog = new DialogLoadingAds(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setCancelable(false);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "showDialog 3");
                        final DialogLoadingAds shown = mDialog;
                        mDialog.show();
                        new CountDownTimer(10000, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {

                                // Only the dialog this timer was started for. A newer dialog has its
                                // own timer.
                                if (mDialog == shown) {
                                    dismissDialog();
                                }
                            }
                        }.start();

                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Does nothing unless a dialog is showing. The dismissal runs in a DismissTask's onPostExecute
     * on the UI thread. A pending task is cancelled first, so its onPostExecute is skipped and
     * only the newest task acts.
     */
    public static void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            if (mDismissTask != null) {
                if (!mDismissTask.isCancelled())
                    mDismissTask.cancel(true);
                mDismissTask = null;
            }
            mDismissTask = new DismissTask();
            mDismissTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * A parameter already marked as showing is not shown again; instead it is reset and the dialog
     * is closed. The showing mark is set after AdCenter.showAds returns and stays until clear,
     * which onDismissed and onError call.
     */
    public static void showAds(final Activity activity, final String params) {
        Log.d(TAG, "show ads " + params + " " + isAdsShowing(params) + " " + isShowads + " " + activity.isFinishing());
        if (!isAdsShowing(params) && activity != null && isShowads) {
            Log.d(TAG, "show ads1 " + params);
            AdCenter.showAds(activity, params);
            setAdsShowing(params);
        } else {
            clear(params);
            dismissDialog();
        }
    }

    /**
     * A load is requested when the parameter is not loaded, or under iron when iron_loaded is
     * true. No load may be in progress, ads must be on and a network must exist. Example: iron and
     * iron_loaded true, with "param_two" loaded and not loading, gives a new AdCenter.loadAds
     * request.
     */
    public static void loadAds(final Activity activity, final String params) {
        try {
            Log.d(TAG, "start loadAds: " + params + " " + isAdsLoaded(params) + " " + isAdsLoading(params) + " " + isShowads + " " + iron);
            if ((!isAdsLoaded(params) || (iron && iron_loaded)) && !isAdsLoading(params) && isShowads && isNetworkAvailable(activity)) {
                Log.d(TAG, "start loadAds1: " + params + " " + isAdsLoaded(params) + " " + isAdsLoading(params) + " " + isShowads);
                setAdsLoading(params);
                AdCenter.loadAds(activity, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void setRunAds(String param) {
        try {
            if (runAds.indexOf(param) == -1) {
                runAds.append(param);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setAdsLoaded(final String param) {
        try {
            if (adsLoaded.indexOf(param) == -1) {
                adsLoaded.append(param);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void setAdsError(final String param) {
        try {
            if (adsError.indexOf(param) == -1) {
                adsError.append(param);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void setAdsShowing(String param) {
        try {
            if (adsShowed.indexOf(param) == -1) {
                adsShowed.append(param);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void setAdsLoading(String param) {
        if (adsLoading.indexOf(param) == -1) {
            adsLoading.append(param);
        }
    }

    private static boolean isAdsLoaded(String param) {
        return adsLoaded.indexOf(param) != -1;
    }

    private static boolean isAdsError(String param) {
        boolean state = false;
        try {
            state = adsError.indexOf(param) != -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }

    private static boolean isAdsLoading(String param) {
        return adsLoading.indexOf(param) != -1;
    }

    private static boolean isRunAds(String param) {
        return runAds.indexOf(param) != -1;
    }

    /**
     * The background step is empty. At post time, whichever dialog mDialog then holds is
     * dismissed, which may be newer than the one showing when dismissDialog ran.
     */
    private static class DismissTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                if (mDialog != null && mDialog.isShowing()) {
                    Log.d(TAG, "DissmissDialog");
                    mDialog.dismiss();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void[] voids) {
            return null;
        }
    }

    /**
     * Under iron the whole adsLoaded set is emptied; otherwise only the first occurrence of this
     * name is cut out.
     */
    private static void deleteAdsLoaded(String param) {
        try {
            if (iron) {
                adsLoaded.setLength(0);
            } else {
                int subLoad = adsLoaded.indexOf(param);
                if (subLoad < 0) {
                    return;
                }
                adsLoaded.delete(subLoad, param.length() + subLoad);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void deleteRunAds(String param) {
        try {
            int subLoad = runAds.indexOf(param);
            if (subLoad < 0) {
                return;
            }
            runAds.delete(subLoad, param.length() + subLoad);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps a single pending timeout for the whole class: each call cancels the previous one,
     * whatever its parameter. Example: with param_startapp "run_app", a call for "run_app" waits
     * 15000 ms and one for "param_one" waits 8000.
     */
    private static void checkTimeRunning(String param) {
        try {
            if (handler != null && mRunnable != null) {
                handler.removeCallbacks(mRunnable);
                mRunnable = null;
            }
            int milisecond = 8000;
            if (param_startapp != null) {
                if (param.equals(param_startapp))
                    milisecond = 15000;
            }
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    // Nothing happens if an ad has loaded or opened since the last error.
                    // Otherwise, if a run is still waiting to load, or any load-and-run request
                    // exists, the parameter is reset and the dialog closed. A run_app timeout also
                    // opens the main sharing screen.
                    if (mCurrentActivity != null && !isLoadedRunApp) {
                        if (((isRunAds(param) && !isAdsLoaded(param)) || isAdsLoadAndRun(param))) {
                            Log.d(TAG, "Timeout: " + param);
                            if (param.equals("run_app")) {
                                CyteVelSDK.showMainAct(mCurrentActivity);
                            }
                            clear(param);
                            dismissDialog();
                        }
                    }

                }
            };
            if (handler != null)
                handler.postDelayed(mRunnable, milisecond);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void clearAll() {
        try {
            if (adsLoaded != null) {
                adsLoaded.setLength(0);
            }
            if (adsError != null) {
                adsError.setLength(0);
            }
            if (adsLoading != null) {
                adsLoading.setLength(0);
            }
            if (runAds != null) {
                runAds.setLength(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resets one parameter in every set. Under iron the loaded mark is kept, so runAds still finds
     * the ad loaded until onDismissed empties adsLoaded.
     */
    public static void clear(final String param) {
        if (!iron) {
            deleteAdsLoaded(param);
        }
        deleteAdsError(param);
        deleteAdsLoading(param);
        deleteAdsShowing(param);
        deleteRunAds(param);
        deleteLoadAndRunAds(param);
    }

    private static void deleteAdsShowing(String param) {
        try {
            int index = adsShowed.indexOf(param);
            if (index < 0) {
                return;
            }
            adsShowed.delete(index, param.length() + index);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void deleteAdsError(String param) {
        try {
            int index = adsError.indexOf(param);
            if (index < 0) {
                return;
            }
            adsError.delete(index, param.length() + index);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void deleteAdsLoading(String param) {
        try {
            int index = adsLoading.indexOf(param);
            if (index < 0) {
                return;
            }
            adsLoading.delete(index, param.length() + index);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static boolean isAdsShowing(String param) {
        return adsShowed.indexOf(param) != -1;
    }

    /**
     * Returns false when the connectivity service is missing or no active network is connected.
     * Unlike CyteVelSDK.isNetworkConnected, it does not catch exceptions.
     */
    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manger = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (manger != null) {
            activeNetwork = manger.getActiveNetworkInfo();
        }
        return activeNetwork != null && activeNetwork.isConnected();
    }

}
