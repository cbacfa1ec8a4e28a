/*
 * Exit-confirmation dialog for an activity. onCreate inflates a layout found by name, then, only
 * if the activity is non-null, sizes the window, binds the views and attaches the click listener,
 * in that order. initViews shows the ad area and fills it through ConfigNative when the network is
 * connected and remove-ads has not been bought; otherwise it hides that area. The exit button may
 * start another ConfigNative load, then dismisses and closes the activity; cancel only dismisses.
 */
package com.selrorel.cytevel.thread.exit;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.selrorel.cytevel.util.encode.ConfigNative;
import com.selrorel.cytevel.util.interstitial.ConfigJson;
import com.selrorel.cytevel.util.interstitial.InterstitialScreen;
import com.selrorel.cytevel.util.interstitial.UtilsFindID;
import com.selrorel.cytevel.util.removeads.UtilsDiscount;

public class ExitAppDialog extends Dialog implements View.OnClickListener {

    /**
     * Used for resource lookups, the ad checks and ad calls, and for finishing when the user
     * confirms exit.
     */
    private Activity mActivity;

    private Button btnCancel, btnExit;
    private RelativeLayout rlContentAd;
    private LinearLayout lnNative;

    public ExitAppDialog(@NonNull Activity activity) {
        super(activity);
        this.mActivity = activity;
    }

    public ExitAppDialog(@NonNull Activity activity, int themeResId) {
        super(activity, themeResId);
        this.mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before content is set, or Android throws, so this
        // call stays ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(UtilsFindID.getIdLayout(mActivity, "dialog_exit_application"));
        // If this is null, the buttons stay null and no listeners are attached, so neither button
        // does anything.
        if (mActivity != null) {
            initWindow();
            initViews();
            initEvents();
        }
    }

    private void initWindow() {
        // The window spans the full width and is only as tall as its content; the transparent
        // background removes the default dialog frame.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initViews() {

        btnCancel = findViewById(UtilsFindID.findViewId(mActivity, "btn_cancel_exit_dialog"));
        btnExit = findViewById(UtilsFindID.findViewId(mActivity, "btn_exit_dialog"));
        rlContentAd = findViewById(UtilsFindID.findViewId(mActivity, "rl_banner_exit_dialog"));
        lnNative = findViewById(UtilsFindID.findViewId(mActivity, "ln_native"));

        if (InterstitialScreen.isNetworkConnected(mActivity) && !UtilsDiscount.isBuyRemoveAds(mActivity)) {
            rlContentAd.setVisibility(View.VISIBLE);
            // Any setting other than "fb" takes this branch, and it fills lnNative only if
            // ConfigNative already holds a native ad; otherwise the ad area is shown but left
            // empty.
            if (!ConfigJson.getEnableNativeFAN(mActivity).equals("fb")) {
                if (ConfigNative.getNativeAd() != null) {
                    ConfigNative.initNative(mActivity, lnNative);
                }
            } else {
                ConfigNative.initNativeFacebookExitApp(mActivity, lnNative);
            }

            Log.e("ConfigNative", "initViews: " + ConfigNative.getNativeAd());

        } else {
            rlContentAd.setVisibility(View.GONE);
        }

    }

    private void initEvents() {
        btnExit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnExit) {
            if (mActivity != null) {
                // This is the same condition initViews uses, checked again at click time.
                if (InterstitialScreen.isNetworkConnected(mActivity) && !UtilsDiscount.isBuyRemoveAds(mActivity)) {
                    ConfigNative.loadAdNative(mActivity, true);
                }
                dismiss();
                mActivity.finish();
                // finishAffinity also finishes the activities below this one in the task that
                // share its affinity.
                mActivity.finishAffinity();
            }
        } else if (v == btnCancel) {
            dismiss();
        }
    }


}
