/*
 * Shows the remove-ads purchase dialog and keeps a stored "ads removed" flag in line with the
 * billing library. When the dialog is created, it builds one static BillingProcessor. That
 * processor's callbacks update the flag through UtilsDiscount, and after a successful purchase
 * they restart the app from the splash screen. The host must pass activity results to
 * setBillingProcessHandle so that the processor can handle them. funcShowRemoveAds decides when
 * the dialog is shown, using a counter kept in ConfigJson.
 */
package com.selrorel.cytevel.util.removeads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.selrorel.cytevel.util.internet.NoInternetDialog;
import com.selrorel.cytevel.util.interstitial.ConfigJson;
import com.selrorel.cytevel.util.interstitial.InterstitialScreen;
import com.selrorel.cytevel.util.interstitial.UtilsFindID;
import com.selrorel.cytevel.util.utils.AnimGeneral;
import com.cytevel.filetransfer.ui.activities.SplashAppActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

public class RemoveAdDialog extends Dialog {
    private final static String TAG = RemoveAdDialog.class.getName();

    private Activity mActivity;
    /**
     * Static, so it is shared by every dialog instance. Each onCreate replaces it, and
     * setBillingProcessHandle always uses the one created most recently.
     */
    private static BillingProcessor mBillingProcess;

    public RemoveAdDialog(@NonNull Activity context) {
        super(context);
        this.mActivity = context;
    }

    public RemoveAdDialog(@NonNull Activity context, int themeResId) {
        super(context, themeResId);
        this.mActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is looked up by its resource name at runtime rather than through a compiled R
        // id.
        setContentView(UtilsFindID.getIdLayout(mActivity, "dialog_remove_ads_main"));
        funcCreateRemoveAds(mActivity);
    }

    private void initTransparentBackground() {
        // The transparent window background is only applied on API 21 and above. Older versions
        // keep the default dialog frame.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private void funcCreateRemoveAds(final Activity activity) {
        if (activity != null) {
            // All view lookup, listener wiring and billing setup run on the activity's UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initTransparentBackground();

                    final RelativeLayout rlRemoveAdsNow = (RelativeLayout) findViewById(UtilsFindID.findViewId(activity, "rl_remove_ads_now"));
                    final ImageView imgCloseAds = (ImageView) findViewById(UtilsFindID.findViewId(activity, "img_close_remove_ads"));

                    mBillingProcess = new BillingProcessor(activity, UtilsDiscount.getLicenseKey(), new BillingProcessor.IBillingHandler() {
                        @Override
                        public void onProductPurchased(String productId, TransactionDetails details) {
                            // A null transaction is treated as a failed purchase: the user sees an
                            // error and the host activity is closed.
                            if (details == null) {
                                Toast.makeText(activity, "Error!", Toast.LENGTH_SHORT).show();
                                activity.finish();
                            } else {
                                // The flag is set to true only if reloading owned purchases from
                                // the store succeeds. After a 1500 ms delay the app restarts so
                                // that screens reread the flag.
                                if (mBillingProcess.loadOwnedPurchasesFromGoogle()) {
                                    UtilsDiscount.setBuyRemoveAds(activity, true);
                                    Toast.makeText(activity, "Loading!", Toast.LENGTH_SHORT).show();
                                    // Handler() with no arguments binds to the looper of the
                                    // thread running this callback.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            refreshApplication(activity);
                                        }
                                    }, 1500);
                                }
                            }
                        }

                        @Override
                        public void onPurchaseHistoryRestored() {
                        }

                        @Override
                        public void onBillingError(int errorCode, Throwable error) {
                            // Guards the logging in case error is null, which would make
                            // getMessage throw.
                            try {
                                Log.e(TAG, "onBillingError: " + error.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onBillingInitialized() {
                            Log.e(TAG, "onBillingInitialized");
                            // If loading owned purchases fails, the stored flag is left as it was.
                            // Otherwise it is set to match whether the remove-ads product is
                            // owned.
                            if (mBillingProcess.loadOwnedPurchasesFromGoogle()) {
                                if (mBillingProcess.isPurchased(UtilsDiscount.getIdRemoveAds())) {
                                    UtilsDiscount.setBuyRemoveAds(activity, true);
                                } else {
                                    UtilsDiscount.setBuyRemoveAds(activity, false);
                                }
                            }

                            initRemoveAds();
                        }
                    });
                    mBillingProcess.initialize();

                    imgCloseAds.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                    // A purchase starts only when online and the product is not already owned. The
                    // dialog is dismissed in every case, including right after the purchase flow
                    // starts.
                    rlRemoveAdsNow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (InterstitialScreen.isNetworkConnected(activity)) {
                                if (mBillingProcess != null) {
                                    if (!mBillingProcess.isPurchased(UtilsDiscount.getIdRemoveAds())) {
                                        mBillingProcess.purchase(activity, UtilsDiscount.getIdRemoveAds());
                                    }
                                }
                            } else {
                                NoInternetDialog errorNetworkDialog = new NoInternetDialog(activity);
                                errorNetworkDialog.show();
                            }
                            dismiss();
                        }
                    });

                    AnimGeneral.funcScaleAnim(rlRemoveAdsNow);
                }
            });
        }
    }

    /**
     * Formats the product price with '.' as the decimal mark and a space for grouping, then
     * appends the currency code. For example, priceValue 1234.5 with currency USD becomes "1
     * 234.5USD". If the listing lookup or formatting throws, for example because the details are
     * null, it returns "".
     */
    private String initRemoveAds() {
        String resultPrice = "";
        try {
            SkuDetails priceRM = mBillingProcess.getSubscriptionListingDetails(UtilsDiscount.getIdRemoveAds());

            DecimalFormat mDecimalFormat = (DecimalFormat) NumberFormat.getInstance();
            DecimalFormatSymbols phs = new DecimalFormatSymbols();
            phs.setDecimalSeparator('.');
            phs.setGroupingSeparator(' ');
            mDecimalFormat.setDecimalFormatSymbols(phs);
            mDecimalFormat.applyPattern("#,###.##");

            String price = mDecimalFormat.format(priceRM.priceValue);
            price = price.concat(priceRM.currency);

            resultPrice = price;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultPrice;
    }

    /**
     * Shows the dialog only when removal has not been bought. A positive odd counter is bumped to
     * the next even value without showing the dialog. Any other value resets the counter to 1 and
     * shows it. For example, 1 becomes 2 with no dialog, and on the next call 2 resets to 1 and
     * the dialog appears.
     */
    public static void funcShowRemoveAds(final Activity activity) {
        try {
            if (!UtilsDiscount.isBuyRemoveAds(activity)) {
                // The counter alternates so the dialog appears on every other call
                int numberBackApp = ConfigJson.getNumberRemoveAds(activity);
                if (numberBackApp > 0 && numberBackApp % 2 != 0) {
                    ConfigJson.setNumberRemoveAds(activity, (numberBackApp + 1));
                    Toast.makeText(activity, "Show RM!", Toast.LENGTH_SHORT).show();
                } else {
                    ConfigJson.setNumberRemoveAds(activity, 1);
                    // Skips showing the dialog when the activity is finishing, because its window
                    // could no longer host a dialog.
                    if (!activity.isFinishing()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                RemoveAdDialog removeAdsDialog = new RemoveAdDialog(activity);
                                removeAdsDialog.show();
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Launches the splash screen, then finishAffinity closes this activity and the ones below it
     * in the task, so the app starts fresh.
     */
    private void refreshApplication(Activity activity) {
        Toast.makeText(activity, "Refresh App!", Toast.LENGTH_SHORT).show();
        activity.startActivity(new Intent(activity, SplashAppActivity.class));
        activity.finish();
        activity.finishAffinity();
    }

    /**
     * Passes the purchase flow's activity result to the billing processor. It does nothing until a
     * dialog has created the processor.
     */
    public static void setBillingProcessHandle(int requestCode, int resultCode, Intent data) {
        if (mBillingProcess != null && !mBillingProcess.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
    }
}
