/*
 * Fills a fixed set of promo views from ConfigJson.mListConvertApp. showMoreAppBottom finds those
 * views in the activity's content, and showMoreAppDialog finds them inside a given view. Both read
 * the entry at the static index, which this class only ever sets to 0, so both always show the
 * first entry. Each sets the texts, loads only the icon with Glide, and makes the button open the
 * store without dismissing anything. They differ in failure handling: the first catches and logs,
 * while the second returns early on an empty list and otherwise lets exceptions reach the caller.
 */
package com.selrorel.cytevel.thread.ma;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selrorel.cytevel.util.interstitial.ConfigJson;
import com.selrorel.cytevel.util.interstitial.UtilsFindID;

public class ConvertAppView {

    /**
     * This field is private and never reassigned, so every lookup reads element 0.
     */
    private static int index = 0;

    public static void showMoreAppBottom(Activity activity) {
        // These lookups run outside the try, so an exception from them reaches the caller. A view
        // that comes back null only fails later, at setText, inside the try.
        TextView tvTitleApp = activity.findViewById(UtilsFindID.findViewId(activity, "txt_title_app"));
        TextView tvShortDesApp = activity.findViewById(UtilsFindID.findViewId(activity, "txt_shortdes_app"));
        Button btn_ad_call_to_action = activity.findViewById(UtilsFindID.findViewId(activity, "btn_ad_call_to_action"));
        ImageView icon_ads = activity.findViewById(UtilsFindID.findViewId(activity, "icon_ads"));

        TextView tvNumberRating = activity.findViewById(UtilsFindID.findViewId(activity, "tv_number_rating"));
        TextView tvTotalDownload = activity.findViewById(UtilsFindID.findViewId(activity, "tv_install_app"));

        try {

            // A null or empty list throws here; the exception is caught and logged, so no view is
            // filled.
            Log.e("ActionMA", ConfigJson.mListConvertApp.get(index).getName() + "......" + ConfigJson.mListConvertApp.get(index).getPkm());

            tvTitleApp.setText(ConfigJson.mListConvertApp.get(index).getName());
            tvShortDesApp.setText(ConfigJson.mListConvertApp.get(index).getDes());
            tvNumberRating.setText(ConfigJson.mListConvertApp.get(index).getmNumberRate());
            tvTotalDownload.setText(ConfigJson.mListConvertApp.get(index).getmTotalDownload());

            //set text button
            btn_ad_call_to_action.setText("Install");

            Glide.with(activity).load(ConfigJson.mListConvertApp.get(index).getLinkIcon()).into(icon_ads);

            btn_ad_call_to_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("showMoreAppBottom", "onClick_btn_ad_call_to_action ");
                    // The list is read again at click time, so it must still hold an entry at
                    // index 0 when the button is pressed.
                    UtilsFindID.launchToMarketAppPro(activity, ConfigJson.mListConvertApp.get(index).getPkm());

                }
            });

        } catch (Exception e) {
            Log.e("showMoreAppBottom", "Exception " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The views are searched in viewDialog, but their ids are still resolved through the activity.
     */
    public static void showMoreAppDialog(Activity activity, View viewDialog) {
        TextView tvTitleApp = viewDialog.findViewById(UtilsFindID.findViewId(activity, "txt_title_app"));
        TextView tvShortDesApp = viewDialog.findViewById(UtilsFindID.findViewId(activity, "txt_shortdes_app"));
        Button btn_ad_call_to_action = viewDialog.findViewById(UtilsFindID.findViewId(activity, "btn_ad_call_to_action"));
        ImageView icon_ads = viewDialog.findViewById(UtilsFindID.findViewId(activity, "icon_ads"));

        TextView tvNumberRating = viewDialog.findViewById(UtilsFindID.findViewId(activity, "tv_number_rating"));
        TextView tvTotalDownload = viewDialog.findViewById(UtilsFindID.findViewId(activity, "tv_install_app"));

        // This guard covers only the list. A view missing from viewDialog makes setText throw to
        // the caller, because this method has no try.
        if (ConfigJson.mListConvertApp == null || ConfigJson.mListConvertApp.size() == 0) {
            return;
        }
        Log.e("ActionMA", ConfigJson.mListConvertApp.get(index).getName() + "......" + ConfigJson.mListConvertApp.get(index).getPkm());

        tvTitleApp.setText(ConfigJson.mListConvertApp.get(index).getName());
        tvShortDesApp.setText(ConfigJson.mListConvertApp.get(index).getDes());
        tvNumberRating.setText(ConfigJson.mListConvertApp.get(index).getmNumberRate());
        tvTotalDownload.setText(ConfigJson.mListConvertApp.get(index).getmTotalDownload());

        //set text button
        btn_ad_call_to_action.setText("Install");
        // Only the icon is loaded; unlike ConvertAppDialog, no banner image is shown.
        Glide.with(activity).load(ConfigJson.mListConvertApp.get(index).getLinkIcon()).into(icon_ads);
        btn_ad_call_to_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("showMoreAppBottom", "onClick_btn_ad_call_to_action ");
                UtilsFindID.launchToMarketAppPro(activity, ConfigJson.mListConvertApp.get(index).getPkm());
            }
        });
    }
}
