/*
 * Holds the billing identifiers and stores whether ad removal was bought, as a boolean in a
 * private SharedPreferences file that is read and written by key.
 */
package com.selrorel.cytevel.util.removeads;

import android.content.Context;
import android.content.SharedPreferences;

public class UtilsDiscount {
    private final static String SUBS_STAR = "SUBS_STAR";
    private final static String CONSTANT_REMOVE_ADS = "CONSTANT_REMOVE_ADS";
    public final static String KEY_REMOVE_ADS = "android.test.purchased";

    public final static String VALUE_DEVERLOPER_PAYLOAD = "YOUR_LICENSE_KEY";

    /**
     * The licence key passed to BillingProcessor when the dialog sets up billing.
     */
    public static String getLicenseKey() {
        return "YOUR_LICENSE_KEY";
    }

    /**
     * The product id used for purchase, ownership checks and price lookup.
     */
    public static String getIdRemoveAds() {
        return "remove_ads";
    }

    public static boolean isBuyRemoveAds(Context mContext) {
        // Returns false until setBuyRemoveAds has stored a value.
        return mContext.getSharedPreferences(SUBS_STAR, Context.MODE_PRIVATE).getBoolean(CONSTANT_REMOVE_ADS, false);
    }

    public static void setBuyRemoveAds(Context mContext, boolean isPurchase) {
        SharedPreferences mPreferences = mContext.getSharedPreferences(SUBS_STAR, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(CONSTANT_REMOVE_ADS, isPurchase);
        // apply writes to disk asynchronously, but later reads in this process already see the new
        // value.
        editor.apply();
    }
}
