/*
 * Loads remote ad and app settings from Flurry Config and keeps them for the rest of the app,
 * either in static lists or in the package-named SharedPreferences file. funcQueryFlurry registers
 * a listener and starts a fetch. Once the fetched config is activated, the listener calls initData
 * at most once per query. initData decodes several config entries, parses them as JSON, and hands
 * each value to a setter that writes one preference key. The public getters read those keys back,
 * with defaults for when a key was never written. checkShowAds uses one shared stored counter to
 * decide whether an ad should show on a given call.
 */
package com.selrorel.cytevel.util.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.selrorel.cytevel.thread.ma.ConvertAppModel;
import com.selrorel.cytevel.thread.ua.VersionModel;
import com.selrorel.cytevel.util.encode.Encode64Utils;
import com.flurry.android.FlurryConfig;
import com.flurry.android.FlurryConfigListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members, so all callers share one copy of the lists and flags. Every preference
 * accessor opens the same file, named after the activity's package.
 */
public class ConfigJson {
    /**
     * Tag used for every Log.e call in this class, including ordinary progress messages such as
     * onFetchSuccess.
     */
    public static String TAG = ConfigJson.class.getName();
    /**
     * Filled by initData from the "ma" entry. Each load that reads the "apps" array replaces the
     * entries of the load before.
     */
    public static ArrayList<ConvertAppModel> mListConvertApp = new ArrayList<>();
    /**
     * Holds the parsed "update" entry, replaced in the same way as mListConvertApp.
     */
    public static ArrayList<VersionModel> mListVersionApp = new ArrayList<>();

    /**
     * The keys below name entries in the preferences file named after the package.
     */
    private static final String ID_BANNER_FB = "ID_BANNER_FB";
    /**
     * The Facebook keys are filled from different config entries: the banner id from "bn", the
     * native id from "nt", and the native banner id from "nb".
     */
    private static final String ID_NATIVE_FB = "ID_NATIV E_FB";
    private static final String ID_NATIVE_BANNER_FB = "ID_NATIVE_BANNER_FB";

    private static final String ID_BANNER_ADMOB = "ID_BANNER_ADMOB";
    /**
     * The stored key string is "ID_NATIVE_ADS", not the constant's name. Anything that reads the
     * preferences file directly must use that string.
     */
    private static final String ID_NATIVE_ADMOB = "ID_NATIVE_ADS";

    /**
     * These hold the raw "type" text of a config entry. initData writes them only for entries
     * whose type equals "fb", so after a load they hold "fb". Their getters return "1" until then.
     */
    private static final String TYPE_FAN_BANNER = "TYPE_FAN_BANNER";
    private static final String TYPE_FAN_NATIVE = "TYPE_FAN_NATIVE";

    /**
     * Every open_ads entry writes to this one key, so only the last id in the array is kept.
     */
    private static final String ID_OPEN_ADS = "ID_OPEN_ADS";


    /**
     * ID_MEDIATION holds the "enable" value of the full entry. ID_MEDIATION_PARAM holds the
     * run_app placement's value, and the ONE and TWO keys hold the param_one and param_two values.
     */
    private static final String ID_MEDIATION = "ID_MEDIATION";
    private static final String ID_MEDIATION_PARAM = "ID_MEDIATION_PARAM";
    private static final String ID_MEDIATION_PARAM_ONE = "ID_MEDIATION_PARAM_ONE";
    private static final String ID_MEDIATION_PARAM_TWO = "ID_MEDIATION_PARAM_TWO";

    /**
     * One AdMob interstitial id key per placement: run_app, param_one and param_two, in that
     * order.
     */
    private static final String TYPE_INTERSTITIAL_ADMOB = "TYPE_INTERSTITIAL_ADMOB";
    private static final String TYPE_INTERSTITIAL_ADMOB_PARAM_ONE = "TYPE_INTERSTITIAL_ADMOB_PARAM_ONE";
    private static final String TYPE_INTERSTITIAL_ADMOB_PARAM_TWO = "TYPE_INTERSTITIAL_ADMOB_PARAM_TWO";
    /**
     * Holds the "appid" of the mediation object in the "full" entry.
     */
    private static final String ID_IRONSOURCE = "ID_IRONSOURCE";
    private static final String TYPE_INTERSTITIAL_FAN = "TYPE_INTERSTITIAL_FAN";
    private static final String TYPE_INTERSTITIAL_FAN_PARAM_ONE = "TYPE_INTERSTITIAL_FAN_PARAM_ONE";
    private static final String TYPE_INTERSTITIAL_FAN_PARAM_TWO = "TYPE_INTERSTITIAL_FAN_PARAM_TWO";


    /**
     * First and next show thresholds for each of the three placements. They are stored as ints
     * after Integer.parseInt and are meant as the arguments of checkShowAds.
     */
    private static final String ID_FIRST_RUN_APP = "ID_FIRST_RUN_APP";
    private static final String ID_NEXT_RUN_APP = "ID_NEXT_RUN_APP";
    private static final String ID_FIRST_PARAM_ONE = "ID_FIRST_PARAM_ONE";
    private static final String ID_NEXT_PARAM_ONE = "ID_NEXT_PARAM_ONE";
    private static final String ID_FIRST_PARAM_TWO = "ID_FIRST_PARAM_TWO";
    private static final String ID_NEXT_PARAM_TWO = "ID_NEXT_PARAM_TWO";

    /**
     * One counter for all placements: checkShowAds reads and advances this key whichever first and
     * next values it is given.
     */
    private static final String NUMBER_COUNT = "NUMBER_COUNT";

    /**
     * The type of the last entry in each placement's ads array, written even when that type is
     * neither "fb" nor "admob".
     */
    private static final String TYPE_RUN_APP = "TYPE_RUN_APP";
    private static final String TYPE_PARAM_ONE = "TYPE_PARAM_ONE";
    private static final String TYPE_PARAM_TWO = "TYPE_PARAM_TWO";

    /**
     * Only read and written through setNumberRemoveAds and getNumberRemoveAds. The getter returns
     * 1 when the key is unset.
     */
    private static final String NUMBER_REMOVE_ADS = "NUMBER_REMOVE_ADS";

    /**
     * Set once initData has run for the current query, so a second onActivateComplete before
     * unregistering cannot parse the config again.
     */
    private static boolean isCheckQuery = false;
    /**
     * Goes from false to true on the first fetch error after funcQueryFlurry reset it, and stays
     * true for that query.
     */
    private static boolean isFetchFailed = false;

    /**
     * Starts one asynchronous config query. The activity passed in is captured by the listener and
     * used for every preference write in initData, and it stays referenced until the listener is
     * unregistered. The method returns right after the fetch is started; the static lists and
     * preferences change later, inside the callbacks.
     */
    public static void funcQueryFlurry(Activity activity) {
        try {
            // Resetting both flags lets a later call load the config again and replace the
            // static lists.
            isCheckQuery = false;
            isFetchFailed = false;
            // The listener is registered before fetchConfig so that it is already in place when
            // the fetch reports back.
            FlurryConfig mFlurryConfig = FlurryConfig.getInstance();
            mFlurryConfig.registerListener(new FlurryConfigListener() {
                @Override
                public void onFetchSuccess() {
                    // Fetched values are not read here. Activation leads to onActivateComplete,
                    // and that callback is where initData reads them.
                    mFlurryConfig.activateConfig();

                    Log.e(TAG, "onFetchSuccess");
                }

                @Override
                public void onFetchNoChange() {

                }

                @Override
                public void onFetchError(boolean isRetrying) {
                    Log.e(TAG, "onFetchError");
                    // The check only keeps the assignment from repeating; the flag never goes back
                    // to false inside the listener.
                    if (!isFetchFailed){
                        isFetchFailed = true;
                    }
                    // While Flurry reports that it will retry, the listener stays registered so a
                    // later success can still reach onActivateComplete. Only a final error removes
                    // it.
                    if (!isRetrying) {
                        mFlurryConfig.unregisterListener(this);
                    }
                }

                @Override
                public void onActivateComplete(boolean isCache) {
                    Log.e(TAG, "onActivateComplete");
                    // initData runs first and the flag is set afterwards. If initData threw
                    // something other than the exceptions it catches, the flag would stay false.
                    if (!isCheckQuery) {

                        initData(mFlurryConfig,activity);

                        isCheckQuery = true;

                    }
                    // This query is done: the config no longer holds the listener or its activity.
                    mFlurryConfig.unregisterListener(this);
                }
            });
            // This call only begins the fetch; results arrive through the listener registered
            // above.
            mFlurryConfig.fetchConfig();
        } catch (Exception ex) {
            // Covers exceptions raised while getting the instance, registering the listener or
            // starting the fetch during this call.
            Log.e(TAG, "Exception__total: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Reads six config keys in six independent try blocks. Each value is run through
     * Encode64Utils.decode and then parsed as JSON. A missing key, a decode failure, bad JSON or a
     * non-numeric number only logs and skips that block, and the later blocks still run. Values
     * already written by a block before it failed stay in preferences.
     */
    private static void initData(FlurryConfig mFlurryConfig,Activity activity) {
        try {
            // "update" defaults to an empty string, while the other keys default to "-1". Either
            // default goes through decode and parsing like real data, and if that fails only this
            // block is skipped.
            String strQueryUpdateFlurry = mFlurryConfig.getString("update", "");
            String strDecodeUpdateFlurry = Encode64Utils.decode(strQueryUpdateFlurry);

            JSONObject jsonObject = new JSONObject(strDecodeUpdateFlurry);
            VersionModel updateAppObject = new VersionModel();
            updateAppObject.setTitle(jsonObject.getString("title"));
            updateAppObject.setDes(jsonObject.getString("des"));
            updateAppObject.setStatus(jsonObject.getInt("status"));
            updateAppObject.setUrl(jsonObject.getString("url"));
            updateAppObject.setForce(jsonObject.getBoolean("force"));
            updateAppObject.setVersionCode(jsonObject.getInt("version_code"));
            // The list is cleared only after every field has parsed. A malformed update entry
            // therefore leaves the previous VersionModel in place, and after a success the list
            // holds exactly one element.
            mListVersionApp.clear();
            mListVersionApp.add(updateAppObject);
        } catch (JSONException | IllegalArgumentException e) {
            Log.e(TAG, "initData_Update: " + e.getMessage());
            e.printStackTrace();
        }

        try {
            // The "ma" value must decode to an object whose "apps" array holds one object per app.
            String strQueryFlurry = mFlurryConfig.getString("ma", "-1");
            String strDecodeFlurry = Encode64Utils.decode(strQueryFlurry);

            JSONObject jsonObjectApps = new JSONObject(strDecodeFlurry);
            JSONArray jsArray = jsonObjectApps.getJSONArray("apps");

            int size = jsArray.length();
            // Unlike the update block, the list is cleared before the loop. If entry 3 of 5 fails
            // to parse, the list keeps entries 0 and 1 and the rest are dropped.
            mListConvertApp.clear();
            for (int i = 0; i < size; i++) {
                JSONObject mObject = jsArray.getJSONObject(i);
                ConvertAppModel moreAppObject = new ConvertAppModel(mObject.getString("pkm"),
                    mObject.getString("icon"),
                    mObject.getString("des"),
                    mObject.getString("cover"),
                    mObject.getString("title"),
                    Integer.parseInt(mObject.getString("priority")),
                    mObject.getString("numberRate"),
                    mObject.getString("totalDownload"));
                mListConvertApp.add(moreAppObject);
            }

        } catch (JSONException | IllegalArgumentException e) {
            Log.e(TAG, "initData_MoreAppObject: " + e.getMessage());
            e.printStackTrace();
        }

        try {
            String strNative = mFlurryConfig.getString("nt", "-1");
            String strDecodeNB = Encode64Utils.decode(strNative);

            // Each level is read with getString and parsed again, so nt_ads and then run_app are
            // handled as JSON text before their "ads" array is reached.
            String strNtAds = new JSONObject(strDecodeNB).getString("nt_ads");
            String strRunApp = new JSONObject(strNtAds).getString("run_app");
            JSONArray jsonNative = new JSONObject(strRunApp).getJSONArray("ads");


            // Entries of the same type overwrite each other's key, so with two "fb" entries the
            // second id wins. Types other than "fb" and "admob" are skipped without any write.
            for (int i = 0; i < jsonNative.length(); i++) {
                JSONObject jsonGetIDNative = jsonNative.getJSONObject(i);

                if (jsonGetIDNative.getString("type").equals("fb")) {
                    setIdNativeFacebook(activity, jsonGetIDNative.getString("id"));
                    // Stores the type text itself, which is "fb" on this branch.
                    setEnableNativeFAN(activity, jsonGetIDNative.getString("type"));
                } else if (jsonGetIDNative.getString("type").equals("admob")) {
                    setIdNativeAdMob(activity, jsonGetIDNative.getString("id"));
                }
            }

        } catch (JSONException | IllegalArgumentException e) {
            Log.e(TAG, "initData_nativeId: " + e.getMessage());
            e.printStackTrace();
        }

        try {
            // The "bn" entry has the same shape as "nt", under "bn_ads" instead of "nt_ads", and
            // fills the banner keys the same way.
            String strBanner = mFlurryConfig.getString("bn", "-1");
            String strDecodeNB = Encode64Utils.decode(strBanner);

            String strBnAds = new JSONObject(strDecodeNB).getString("bn_ads");
            String strRunApp = new JSONObject(strBnAds).getString("run_app");
            JSONArray jsonBanner = new JSONObject(strRunApp).getJSONArray("ads");


            for (int i = 0; i < jsonBanner.length(); i++) {
                JSONObject jsonGetIDBanner = jsonBanner.getJSONObject(i);

                // As in the native loop, the last "fb" and the last "admob" entry decide their
                // keys. A list with one of each keeps both ids.
                if (jsonGetIDBanner.getString("type").equals("fb")) {
                    setIdBannerFacebook(activity, jsonGetIDBanner.getString("id"));
                    setEnableBannerFAN(activity, jsonGetIDBanner.getString("type"));

                } else if (jsonGetIDBanner.getString("type").equals("admob")) {
                    setIdBannerAdMob(activity, jsonGetIDBanner.getString("id"));
                }
            }

        } catch (JSONException | IllegalArgumentException e) {
            Log.e(TAG, "initData_bannerId: " + e.getMessage());
            e.printStackTrace();
        }


        try {
            // "nb" is a single object with an "id"; no type is checked and only the Facebook
            // native banner key is written.
            String strNativeBanner = mFlurryConfig.getString("nb", "-1");
            String strDecodeNB = Encode64Utils.decode(strNativeBanner);

            JSONObject jONB = new JSONObject(strDecodeNB);
            setIdNativeBannerFacebook(activity, jONB.getString("id"));

            Log.e(TAG, "jONB: " + jONB.getString("id"));
        } catch (JSONException | IllegalArgumentException e) {
            Log.e(TAG, "initData_NativeBanner: " + e.getMessage());
            e.printStackTrace();
        }


        try {
            // The "full" entry drives the interstitial, open-ads and mediation settings for all
            // three placements.
            String strBannerInterstitial = mFlurryConfig.getString("full", "-1");
            String strDecodeInterstitial = Encode64Utils.decode(strBannerInterstitial);

            String strFullAds = new JSONObject(strDecodeInterstitial).getString("full_ads");

            JSONArray jsonFullAds = new JSONObject(strFullAds).getJSONArray("ads");

            // Each element of "ads" is processed completely, and all of them write the same keys.
            // With more than one element, the values of the last element that parses successfully
            // are the ones left.
            for (int i = 0; i < jsonFullAds.length(); i++) {
                JSONObject jsonGetIDFullAds = jsonFullAds.getJSONObject(i);
                JSONObject jsFullAds = jsonGetIDFullAds.getJSONObject("full");
                JSONObject jsMediation = jsonGetIDFullAds.getJSONObject("mediation");

                // Both values are written before any of the "full" sub-objects are read, so they
                // survive even if a later part of this element fails.
                setMediation(activity, jsMediation.getString("enable"));
                setIdIronSource(activity, jsMediation.getString("appid"));

                // open_ads is text holding an object with its own "ads" array; each id in it
                // replaces the one written before.
                JSONArray jsBreak = new JSONObject(jsFullAds.getString("open_ads")).getJSONArray("ads");
                for (int j = 0; j < jsBreak.length(); j++) {
                    JSONObject jsOpenAds = jsBreak.getJSONObject(j);
                    setIdOpenAds(activity, jsOpenAds.getString("id"));
                    Log.e(TAG, "init_open_ads: " + jsOpenAds.getString("id"));
                }

                JSONArray jsBreakRunApp = new JSONObject(jsFullAds.getString("run_app")).getJSONArray("ads");

                // run_app is parsed three times, once for the array, once for first and once for
                // next. A non-integer first or next aborts the rest of the block, including
                // param_one and param_two.
                String first = new JSONObject(jsFullAds.getString("run_app")).getString("first");
                String next = new JSONObject(jsFullAds.getString("run_app")).getString("next");
                setFirstRunApp(activity, Integer.parseInt(first));
                setNextRunApp(activity, Integer.parseInt(next));
                // For each entry, the mediation value and type always go to the run_app keys, and
                // the id goes to the FAN or AdMob key by type. So mixed entries leave both ids
                // stored, while the mediation and type keys hold the last entry's values.
                for (int k = 0; k < jsBreakRunApp.length(); k++) {
                    JSONObject jsRunApp = jsBreakRunApp.getJSONObject(k);

                    // The run_app, param_one and param_two loops each write their own mediation,
                    // AdMob and FAN interstitial keys.
                    setMediationParamRunApp(activity, jsRunApp.getString("mediation"));

                    if (jsRunApp.getString("type").equals("fb")) {
                        setIdInterstitialFANRA(activity, jsRunApp.getString("id"));

                    } else if (jsRunApp.getString("type").equals("admob")) {
                        setIdInterstitialAdMobRunApp(activity, jsRunApp.getString("id"));
                    }
                    // Written for every entry, so after the loop TYPE_RUN_APP names the last
                    // entry's type. It may name a type whose id was never stored.
                    setTypeRunApp(activity, jsRunApp.getString("type"));
                }

                // param_one repeats the run_app steps with its own keys, so its first, next,
                // mediation, id and type never touch the run_app values.
                JSONArray arrParamOne = new JSONObject(jsFullAds.getString("param_one")).getJSONArray("ads");

                String firstParamOne = new JSONObject(jsFullAds.getString("param_one")).getString("first");
                String nextParamOne = new JSONObject(jsFullAds.getString("param_one")).getString("next");

                setFirstParamOne(activity, Integer.parseInt(firstParamOne));
                setNextParamOne(activity, Integer.parseInt(nextParamOne));

                for (int l = 0; l < arrParamOne.length(); l++) {
                    JSONObject jsParamOne = arrParamOne.getJSONObject(l);

                    setMediationParamOne(activity, jsParamOne.getString("mediation"));

                    if (jsParamOne.getString("type").equals("fb")) {
                        setIdInterstitialFANParamOne(activity, jsParamOne.getString("id"));

                    } else if (jsParamOne.getString("type").equals("admob")) {
                        setIdInterstitialAdMobParamOne(activity, jsParamOne.getString("id"));
                    }
                    setTypeParamOne(activity, jsParamOne.getString("type"));
                }


                // param_two follows the same steps again with its own set of keys.
                JSONArray arrParamTwo = new JSONObject(jsFullAds.getString("param_two")).getJSONArray("ads");


                String firstParamTwo = new JSONObject(jsFullAds.getString("param_two")).getString("first");
                String nextParamTwo = new JSONObject(jsFullAds.getString("param_two")).getString("next");

                setFirstParamTwo(activity, Integer.parseInt(firstParamTwo));
                setNextParamTwo(activity, Integer.parseInt(nextParamTwo));
                for (int m = 0; m < arrParamTwo.length(); m++) {
                    JSONObject jsParamTwo = arrParamTwo.getJSONObject(m);

                    setMediationParamTwo(activity, jsParamTwo.getString("mediation"));

                    if (jsParamTwo.getString("type").equals("fb")) {
                        setIdInterstitialFANParamTwo(activity, jsParamTwo.getString("id"));

                    } else if (jsParamTwo.getString("type").equals("admob")) {
                        setIdInterstitialAdMobParamTwo(activity, jsParamTwo.getString("id"));
                    }
                    setTypeParamTwo(activity, jsParamTwo.getString("type"));
                }
            }

        } catch (JSONException | IllegalArgumentException e) {
            Log.e(TAG, "initData_jsonOpenAds: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Decides from the shared NUMBER_COUNT whether to show an ad now. False results that move
     * forward increment the stored count; true results leave it unchanged. With first=3 and next=2
     * and the default count 1: count 1 gives false and stores 2, count 2 gives false and stores 3,
     * and count 3 gives true. If the count is then 4, t=1 and 1%2 is not 0, so it gives false and
     * stores 5. At count 5, t=2 and 2%2 is 0, so it gives true.
     */
    public static boolean checkShowAds(Activity activity, int firstTimeShow, int nextTimeShow) {
        int count = getCount(activity);
        // A zero in either argument turns showing off and returns before the counter is touched.
        // This check also keeps the modulo below from dividing by zero.
        if (firstTimeShow == 0 || nextTimeShow == 0) {
            return false;
        } else {
            // Still counting up to the first show: increment, store and report no ad.
            if (count < firstTimeShow) {
                count += 1;
                setCount(activity, count);
                return false;
            } else {
                // Reaching exactly the first threshold returns true and stores nothing, so calling
                // again with the same count gives true again.
                if (count == firstTimeShow) {
                    return true;
                } else {
                    // t is how many calls have passed since the first show; a show happens on each
                    // multiple of nextTimeShow.
                    int t = count - firstTimeShow;
                    if (t % nextTimeShow == 0) {
                        return true;
                    } else {
                        count += 1;
                        setCount(activity, count);
                        return false;
                    }
                }
            }
        }
    }


    /**
     * Every setter in this class follows this pattern: it opens the package-named private
     * preferences file, puts one value and calls apply(). apply() updates the in-memory
     * preferences at once and writes to disk in the background, so a getter called right after
     * sees the new value.
     */
    private static void setIdBannerFacebook(Activity activity, String idAds) {
        SharedPreferences sharedPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(ID_BANNER_FB, idAds);
        editor.apply();
    }

    private static void setIdNativeFacebook(Activity activity, String idAds) {
        SharedPreferences sharedPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(ID_NATIVE_FB, idAds);
        editor.apply();
    }

    private static void setIdNativeBannerFacebook(Activity activity, String idAds) {
        SharedPreferences sharedPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(ID_NATIVE_BANNER_FB, idAds);
        editor.apply();
    }


    private static void setIdNativeAdMob(Activity activity, String idAds) {
        SharedPreferences sharedPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(ID_NATIVE_ADMOB, idAds);
        editor.apply();
    }

    private static void setIdBannerAdMob(Activity activity, String idAds) {
        SharedPreferences sharedPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(ID_BANNER_ADMOB, idAds);
        editor.apply();
    }

    /**
     * The banner and native id getters default to an empty string, while most other string getters
     * default to "1". Callers that test for a missing id must match the right default.
     */
    public static String getIdBannerFB(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getString(ID_BANNER_FB, "");
    }

    public static String getIdNativeFB(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getString(ID_NATIVE_FB, "");
    }

    public static String getIdNativeBannerFB(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getString(ID_NATIVE_BANNER_FB, "");
    }

    public static String getIdBannerAdMob(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getString(ID_BANNER_ADMOB, "");
    }

    public static String getIdNativeAdMob(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getString(ID_NATIVE_ADMOB, "");
    }

    /**
     * Public, unlike the id setters. initData calls it only when a banner entry's type is "fb".
     */
    public static void setEnableBannerFAN(Activity activity, String typeFAN) {
        SharedPreferences sharedPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(TYPE_FAN_BANNER, typeFAN);
        editor.apply();
    }

    /**
     * Returns "1" until initData has stored a Facebook banner entry; after that it returns the
     * stored type text.
     */
    public static String getEnableBannerFAN(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getString(TYPE_FAN_BANNER, "1");
    }

    public static void setEnableNativeFAN(Activity activity, String typeFAN) {
        SharedPreferences sharedPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(TYPE_FAN_NATIVE, typeFAN);
        editor.apply();
    }

    public static String getEnableNativeFAN(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getString(TYPE_FAN_NATIVE, "1");
    }


    /**
     * Only the last open_ads id of the last "full" element persists, because every call writes the
     * same key.
     */
    public static void setIdOpenAds(Activity activity, String idAds) {
        SharedPreferences sharedPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(ID_OPEN_ADS, idAds);
        editor.apply();
    }

    /**
     * Defaults to "1" rather than an empty string when no open ads id has been stored.
     */
    public static String getIdOpenAds(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getString(ID_OPEN_ADS, "1");
    }


    /**
     * Each placement (run app, param one, param two) keeps its AdMob interstitial id under its own
     * key.
     */
    public static void setIdInterstitialAdMobRunApp(Activity activity, String idAds) {
        SharedPreferences sharedPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(TYPE_INTERSTITIAL_ADMOB, idAds);
        editor.apply();
    }

    /**
     * Reads the AdMob id stored for the run_app placement, or "1" if none has been stored.
     */
    public static String getIdInterstitialAdMobRunApp(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getString(TYPE_INTERSTITIAL_ADMOB, "1");
    }

    public static void setIdInterstitialAdMobParamOne(Activity activity, String idAds) {
        SharedPreferences sharedPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(TYPE_INTERSTITIAL_ADMOB_PARAM_ONE, idAds);
        editor.apply();
    }

    public static String getIdInterstitialAdMobParamOne(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getString(TYPE_INTERSTITIAL_ADMOB_PARAM_ONE, "1");
    }

    public static void setIdInterstitialAdMobParamTwo(Activity activity, String idAds) {
        SharedPreferences sharedPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(TYPE_INTERSTITIAL_ADMOB_PARAM_TWO, idAds);
        editor.apply();
    }

    public static String getIdInterstitialAdMobParamTwo(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getString(TYPE_INTERSTITIAL_ADMOB_PARAM_TWO, "1");

    }


    /**
     * The three FAN interstitial ids likewise have one key per placement.
     */
    public static void setIdInterstitialFANRA(Activity activity, String idAds) {
        SharedPreferences sharedPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(TYPE_INTERSTITIAL_FAN, idAds);
        editor.apply();
    }

    /**
     * Reads the run_app placement's FAN interstitial id, which setIdInterstitialFANRA writes under
     * TYPE_INTERSTITIAL_FAN.
     */
    public static String getIdInterstitialFANRA(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getString(TYPE_INTERSTITIAL_FAN, "1");
    }

    public static void setIdInterstitialFANParamOne(Activity activity, String idAds) {
        SharedPreferences sharedPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(TYPE_INTERSTITIAL_FAN_PARAM_ONE, idAds);
        editor.apply();
    }

    public static String getIdInterstitialFANParamOne(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getString(TYPE_INTERSTITIAL_FAN_PARAM_ONE, "1");
    }

    public static void setIdInterstitialFANParamTwo(Activity activity, String idAds) {
        SharedPreferences sharedPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(TYPE_INTERSTITIAL_FAN_PARAM_TWO, idAds);
        editor.apply();
    }

    public static String getIdInterstitialFANParamTwo(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getString(TYPE_INTERSTITIAL_FAN_PARAM_TWO, "1");
    }


    /**
     * Written once per "full" element from its mediation "appid", before that element's open_ads
     * and placement arrays are read.
     */
    public static void setIdIronSource(Activity activity, String idAds) {
        SharedPreferences sharedPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(ID_IRONSOURCE, idAds);
        editor.apply();
    }

    public static String getIdIronSource(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getString(ID_IRONSOURCE, "1");
    }

    /**
     * Stores the mediation object's "enable" value as given, without checking its text.
     */
    public static void setMediation(Activity activity, String mediation) {
        SharedPreferences sharedPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(ID_MEDIATION, mediation);
        editor.apply();
    }

    /**
     * Returns "1" until a "full" entry has been processed.
     */
    public static String getMediation(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getString(ID_MEDIATION, "1");
    }


    /**
     * The run-app, param-one and param-two mediation values each have their own key.
     */
    public static void setMediationParamRunApp(Activity activity, String mediation) {
        SharedPreferences sharedPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(ID_MEDIATION_PARAM, mediation);
        editor.apply();
    }

    /**
     * Reads the run_app placement's value, stored under ID_MEDIATION_PARAM; it defaults to "1".
     */
    public static String getMediationParamRunApp(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getString(ID_MEDIATION_PARAM, "1");
    }

    public static void setMediationParamOne(Activity activity, String mediation) {
        SharedPreferences sharedPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(ID_MEDIATION_PARAM_ONE, mediation);
        editor.apply();
    }

    public static String getMediationParamOne(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getString(ID_MEDIATION_PARAM_ONE, "1");

    }

    public static void setMediationParamTwo(Activity activity, String mediation) {
        SharedPreferences sharedPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(ID_MEDIATION_PARAM_TWO, mediation);
        editor.apply();
    }

    public static String getMediationParamTwo(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getString(ID_MEDIATION_PARAM_TWO, "1");

    }


    /**
     * The int setters store the thresholds already parsed by initData. Zero is kept as it is, and
     * checkShowAds treats zero as never show.
     */
    public static void setFirstRunApp(Activity activity, int count) {
        SharedPreferences sharedPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(ID_FIRST_RUN_APP, count);
        editor.apply();
    }

    /**
     * Each threshold getter defaults to 1. With first=1 and next=1, checkShowAds returns true once
     * the stored count reaches 1 and on every later count.
     */
    public static int getFirstRunApp(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getInt(ID_FIRST_RUN_APP, 1);
    }

    public static void setNextRunApp(Activity activity, int count) {
        SharedPreferences sharedPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(ID_NEXT_RUN_APP, count);
        editor.apply();
    }

    public static int getNextRunApp(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getInt(ID_NEXT_RUN_APP, 1);
    }


    public static void setFirstParamOne(Activity activity, int count) {
        SharedPreferences sharedPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(ID_FIRST_PARAM_ONE, count);
        editor.apply();
    }

    public static int getFirstParamOne(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getInt(ID_FIRST_PARAM_ONE, 1);
    }

    public static void setNextParamOne(Activity activity, int count) {
        SharedPreferences sharedPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(ID_NEXT_PARAM_ONE, count);
        editor.apply();
    }

    public static int getNextParamOne(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getInt(ID_NEXT_PARAM_ONE, 1);
    }


    public static void setFirstParamTwo(Activity activity, int count) {
        SharedPreferences sharedPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(ID_FIRST_PARAM_TWO, count);
        editor.apply();
    }

    public static int getFirstParamTwo(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getInt(ID_FIRST_PARAM_TWO, 1);
    }

    public static void setNextParamTwo(Activity activity, int count) {
        SharedPreferences sharedPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(ID_NEXT_PARAM_TWO, count);
        editor.apply();
    }

    public static int getNextParamTwo(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getInt(ID_NEXT_PARAM_TWO, 1);
    }


    /**
     * Public, so code outside this class can reset or advance the shared counter that checkShowAds
     * reads.
     */
    public static void setCount(Activity activity, int count) {
        SharedPreferences sharedPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(NUMBER_COUNT, count);
        editor.apply();
    }

    /**
     * Defaults to 1, so the first checkShowAds call on a fresh install starts counting from 1, not
     * 0.
     */
    public static int getCount(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getInt(NUMBER_COUNT, 1);
    }


    /**
     * Holds the last run_app entry's type text as given, for example "fb" or "admob".
     */
    public static void setTypeRunApp(Activity activity, String type) {
        SharedPreferences sharedPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(TYPE_RUN_APP, type);
        editor.apply();
    }

    /**
     * The type getters default to an empty string, which matches neither "fb" nor "admob".
     */
    public static String getTypeRunApp(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getString(TYPE_RUN_APP, "");
    }

    public static void setTypeParamOne(Activity activity, String type) {
        SharedPreferences sharedPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(TYPE_PARAM_ONE, type);
        editor.apply();
    }

    public static String getTypeParamOne(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getString(TYPE_PARAM_ONE, "");
    }


    public static void setTypeParamTwo(Activity activity, String type) {
        SharedPreferences sharedPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(TYPE_PARAM_TWO, type);
        editor.apply();
    }

    public static String getTypeParamTwo(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getString(TYPE_PARAM_TWO, "");
    }


    /**
     * Stores the number as given; nothing in this class reads it except getNumberRemoveAds.
     */
    public static void setNumberRemoveAds(Activity activity, int number) {
        SharedPreferences sharedPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(NUMBER_REMOVE_ADS, number);
        editor.apply();
    }

    /**
     * Returns 1 when setNumberRemoveAds has never been called.
     */
    public static int getNumberRemoveAds(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getInt(NUMBER_REMOVE_ADS, 1);
    }




}
