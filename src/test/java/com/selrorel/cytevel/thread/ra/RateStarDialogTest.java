/*
 * Checks the rating dialog's two choices on a plain activity. Later closes it and starts nothing.
 * Rate closes it and starts a market page for com.selrorel.shareapps.
 */
package com.selrorel.cytevel.thread.ra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.selrorel.cytevel.util.interstitial.UtilsFindID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RateStarDialogTest {
    @Test
    public void laterClosesAndRateOpensThisAppsStorePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RateStarDialog later = new RateStarDialog(activity);
        later.show();
        later.findViewById(UtilsFindID.findViewId(activity, "tv_later_rate_dialog")).performClick();
        assertFalse(later.isShowing());
        // Confirms later started nothing, so the next getNextStartedActivity call can only see the
        // intent fired by rate.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A new dialog is needed because later dismissed the first one.
        RateStarDialog rate = new RateStarDialog(activity);
        rate.show();
        assertTrue(rate.isShowing());
        rate.findViewById(UtilsFindID.findViewId(activity, "tv_rate_rate_dialog")).performClick();
        assertFalse(rate.isShowing());
        assertEquals("market://details?id=com.selrorel.shareapps",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
