/*
 * Shows a rating prompt that the back key cannot close, with two buttons: the later button only
 * closes it, while the rate button calls UtilsFindID.gotoMarket with the stored activity and then
 * closes it. Layout and view ids are looked up by resource name through UtilsFindID. onCreate must
 * therefore set the content view before initViews finds the two text views, and initViews must run
 * before initEvent attaches this dialog as their click listener.
 */
package com.selrorel.cytevel.thread.ra;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.selrorel.cytevel.util.interstitial.UtilsFindID;

public class RateStarDialog extends Dialog implements View.OnClickListener {

    private TextView tvCancelDialog;
    private TextView tvSubmitDialog;
    /**
     * Because this field is static, it holds the activity of the most recently constructed dialog,
     * and every instance shares it.
     */
    private static Activity mContext;

    public RateStarDialog(Activity context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android only accepts window feature requests before content is added, so this must
        // precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(UtilsFindID.getIdLayout(mContext, "dialog_rate_star"));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(false);
        initTransparentBackground();
        initViews();
        initEvent();
    }

    private void initTransparentBackground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private void initViews() {
        tvCancelDialog = findViewById(UtilsFindID.findViewId(mContext, "tv_later_rate_dialog"));
        tvSubmitDialog = findViewById(UtilsFindID.findViewId(mContext, "tv_rate_rate_dialog"));
    }

    private void initEvent() {
        tvCancelDialog.setOnClickListener(this);
        tvSubmitDialog.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Buttons are told apart by their view ids.
        if (view.getId() == tvCancelDialog.getId()) {
            dismiss();
        } else if (view.getId() == tvSubmitDialog.getId()) {
            UtilsFindID.gotoMarket(mContext);
            dismiss();
        }
    }
}
