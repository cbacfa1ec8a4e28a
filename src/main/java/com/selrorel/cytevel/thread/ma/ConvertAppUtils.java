/*
 * Picks a random promoted app. If that app is already installed, it shows an interstitial instead;
 * otherwise it creates and shows a ConvertAppDialog for it.
 */
package com.selrorel.cytevel.thread.ma;

import android.app.Activity;

import com.selrorel.cytevel.util.interstitial.ConfigJson;
import com.selrorel.cytevel.util.interstitial.InterstitialScreen;
import com.selrorel.cytevel.util.interstitial.UtilsFindID;

import java.util.Random;

public class ConvertAppUtils {

    /**
     * Holds the most recently created dialog and is replaced each time one is shown.
     */
    public static ConvertAppDialog mMoreAppDialog;

    public static void showMoreApp(Activity activity) {
        try {
            if (activity != null) {
                // A null or empty list makes the call do nothing.
                if (ConfigJson.mListConvertApp != null && ConfigJson.mListConvertApp.size() > 0) {
                    Random rand = new Random();
                    // nextInt(size) returns a value from 0 to size-1; for a list of 3, the index
                    // is 0, 1 or 2.
                    int index = rand.nextInt(ConfigJson.mListConvertApp.size());

                    if (UtilsFindID.checkInstalled(ConfigJson.mListConvertApp.get(index).getPkm(), activity)) {
                        // An already-installed pick shows the "param_one" interstitial instead of
                        // the dialog.
                        InterstitialScreen.funcShowInterstitial(activity, "param_one");
                    } else {
                        mMoreAppDialog = new ConvertAppDialog(activity, UtilsFindID.getIdStyle(activity, "CustomDialog"), index);
                        mMoreAppDialog.show();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
