/*
 * Holds shared UI helpers: a repeating pulse animation, and two header icons that are hidden once
 * ad removal has been bought. Both icon helpers read the purchase flag from UtilsDiscount. They
 * resolve their views by resource name, so each needs the activity's layout to contain that view.
 */
package com.selrorel.cytevel.util.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.selrorel.cytevel.thread.ma.ConvertAppUtils;
import com.selrorel.cytevel.util.interstitial.UtilsFindID;
import com.selrorel.cytevel.util.removeads.RemoveAdDialog;
import com.selrorel.cytevel.util.removeads.UtilsDiscount;

public class AnimGeneral {

    public static void funcScaleAnim(View view) {
        view.clearAnimation();
        AnimatorSet animatorSet = new AnimatorSet();
        // Each axis scales 1 → 1.05 → 1, giving a 5% pulse.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.05f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.05f, 1f);
        // On an AnimatorSet, setDuration applies to each child animator, so every pulse lasts 1500
        // ms. With 1000 repeats that is 1001 pulses, about 25 minutes in total.
        animatorSet.setDuration(1500);
        scaleX.setRepeatCount(1000);
        scaleY.setRepeatCount(1000);
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.start();
    }

    public static void funcShowRM(final Activity activity) {
        final ImageView imgRM = activity.findViewById(UtilsFindID.findViewId(activity, "img_remove_ads"));
        // The icon's visibility is decided once, when this method runs, so a purchase made later
        // only takes effect when the helper is called again.
        if (UtilsDiscount.isBuyRemoveAds(activity)) {
            imgRM.setVisibility(View.GONE);
        } else {
            imgRM.setVisibility(View.VISIBLE);
        }

        imgRM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the icon opens the dialog directly, without funcShowRemoveAds's
                // counter.
                RemoveAdDialog dialog = new RemoveAdDialog(activity);
                dialog.show();
            }
        });
    }

    public static void funcShowMA(final Activity activity) {
        final ImageView imgMA = activity.findViewById(UtilsFindID.findViewId(activity, "img_more_app"));
        // The more-apps icon is hidden by the same remove-ads flag as the remove-ads icon.
        if (UtilsDiscount.isBuyRemoveAds(activity)) {
            imgMA.setVisibility(View.GONE);
        } else {
            imgMA.setVisibility(View.VISIBLE);
        }

        imgMA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConvertAppUtils.showMoreApp(activity);
            }
        });
    }
}
