/*
 * Public entry points for the ad layer. start passes a decoded id to ShareControllerAds.start,
 * showMainAct opens the sharing main screen and closes any registered splash screen, and
 * isNetworkConnected reports whether an active network is connected.
 */
package com.nornenor.cytevel.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.nornenor.cytevel.activity.MainSharingActivity;
import com.nornenor.cytevel.activity.SharingSplashActivity;
import com.selrorel.cytevel.util.encode.Encode64Utils;

public class CyteVelSDK {

    /**
     * The stored Flurry id is passed through Encode64Utils.decode before it reaches the
     * controller.
     */
    final static public void start(Activity activity) {
        String flurry = idFlurry();
        flurry = Encode64Utils.decode(flurry);
        ShareControllerAds.start(activity, flurry);
    }

    private static String idFlurry() {
        return "M1Y4WDJWWUpNVzRDM1kzWFlSUzY=";

    }

    /**
     * The new screen is started first, then the registered splash activity, if any, is finished.
     * Any exception, such as one from a null context, is printed and swallowed.
     */
    public static void showMainAct(Context context) {
        try {
            context.startActivity(new Intent(context, MainSharingActivity.class));

            if (SharingSplashActivity.getSplashAppActivity() != null) {
                SharingSplashActivity.getSplashAppActivity().finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns false both when no active network is connected and when the lookup throws, for
     * example on a null activity.
     */
    public static boolean isNetworkConnected(Activity activity) {
        boolean bResult = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm.getActiveNetworkInfo() != null
                    && cm.getActiveNetworkInfo().isConnected()) {
                bResult = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bResult;
    }
}
