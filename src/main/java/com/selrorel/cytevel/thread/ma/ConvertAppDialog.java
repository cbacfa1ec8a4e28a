/*
 * Shows a cross-promotion dialog for one ConvertAppModel in ConfigJson.mListConvertApp. The
 * constructor stores the activity, a theme id and the list index. onCreate inflates a layout
 * looked up by name, then sizes the window, binds the views, wires the close button and fills the
 * views from the entry. initViews must run before initEvents and initMoreApp, because both use the
 * fields it assigns. The call-to-action button opens the store through
 * UtilsFindID.launchToMarketAppPro with the entry's pkm, then dismisses the dialog.
 */
package com.selrorel.cytevel.thread.ma;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selrorel.cytevel.util.interstitial.ConfigJson;
import com.selrorel.cytevel.util.interstitial.UtilsFindID;
import com.selrorel.cytevel.util.utils.AnimGeneral;

/**
 * Promotes one entry of ConfigJson.mListConvertApp, the one at the index it is given.
 */
public class ConvertAppDialog extends Dialog {

    private ImageView imv_cover, icon_ads, btnCloseAds;
    private Button btn_ad_call_to_action;
    private Activity mContext;

    private TextView tvTitleApp, tvShortDesApp;
    private TextView tvNumberRating, tvTotalDownload;

    /**
     * This index is read again when the button is clicked, so if the list changes after the dialog
     * is shown, the package opened can differ from the one displayed.
     */
    private int index = 0;

    /**
     * type is passed to Dialog as its theme resource id; ConvertAppUtils passes the id of the
     * "CustomDialog" style.
     */
    public ConvertAppDialog(Activity activity, int type, int index) {
        super(activity, type);
        mContext = activity;
        this.index = index;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(UtilsFindID.getIdLayout(mContext, "dialog_convert_view"));

        initWindow();
        initViews();
        initEvents();
        initMoreApp();

    }


    public void initWindow() {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initEvents() {
        btnCloseAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    private void initViews() {

        tvTitleApp = findViewById(UtilsFindID.findViewId(mContext, "txt_title_app"));
        tvShortDesApp = findViewById(UtilsFindID.findViewId(mContext, "txt_shortdes_app"));
        btn_ad_call_to_action = findViewById(UtilsFindID.findViewId(mContext, "btn_ad_call_to_action"));
        icon_ads = findViewById(UtilsFindID.findViewId(mContext, "icon_ads"));
        imv_cover = findViewById(UtilsFindID.findViewId(mContext, "imv_cover"));
        btnCloseAds = findViewById(UtilsFindID.findViewId(mContext, "btn_close_ads"));

        tvNumberRating = findViewById(UtilsFindID.findViewId(mContext, "tv_number_rating"));
        tvTotalDownload = findViewById(UtilsFindID.findViewId(mContext, "tv_install_app"));

    }

    private void initMoreApp() {

        // Any failure here, such as a null list or an out-of-range index, is printed and
        // swallowed, and the dialog stays open with whatever was set before it. For example, index
        // 3 on a list of size 3 throws at the first get, in the log line, so no text, image or
        // button listener is set.
        try {
            Log.e(ConfigJson.TAG, ConfigJson.mListConvertApp.get(index).getName() + " index: " + index);

            tvTitleApp.setText(ConfigJson.mListConvertApp.get(index).getName());
            tvShortDesApp.setText(ConfigJson.mListConvertApp.get(index).getDes());
            tvNumberRating.setText(ConfigJson.mListConvertApp.get(index).getmNumberRate());
            tvTotalDownload.setText(ConfigJson.mListConvertApp.get(index).getmTotalDownload());

            //set text button
            btn_ad_call_to_action.setText("Install Now");

            imv_cover.setVisibility(View.VISIBLE);
            // Glide.with(activity) ties both image loads to the activity's lifecycle, and the
            // banner is loaded only into the cover view.
            Glide.with(mContext).load(ConfigJson.mListConvertApp.get(index).getLinkBanner()).into(imv_cover);
            Glide.with(mContext).load(ConfigJson.mListConvertApp.get(index).getLinkIcon()).into(icon_ads);

            btn_ad_call_to_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is looked up again at click time rather than captured when the
                    // dialog is built.
                    UtilsFindID.launchToMarketAppPro(mContext, ConfigJson.mListConvertApp.get(index).getPkm());

                    dismiss();
                }
            });

            //set scale anim
            AnimGeneral.funcScaleAnim(btn_ad_call_to_action);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
