/*
 * Follows the app's entry flow in two cases. When ads are marked as bought, the splash starts the
 * main screen at once and finishes itself, and the main screen's rate entry starts the third
 * screen. When no purchase is set, the splash starts nothing, and the main screen's show-ad entry
 * puts up a loading dialog that stays open until the ad controller gets its answer.
 */
package com.nornenor.cytevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.nornenor.cytevel.dialogs.DialogLoadingAds;
import com.nornenor.cytevel.main.ShareControllerAds;
import com.selrorel.cytevel.util.interstitial.UtilsFindID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SharingSplashActivityTest {

    @Test
    public void withAdsBoughtTheSplashOpensTheMainScreenWhoseRateEntryOpensTheThirdScreen() {
        // The purchase flag is set before the splash is built, so the splash already sees it while
        // it is being created.
        ShareControllerAds.setBilling(RuntimeEnvironment.getApplication(), true);
        SharingSplashActivity splash = Robolectric.buildActivity(SharingSplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainSharingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The main screen is built from the intent the splash started, so it gets the same extras.
        MainSharingActivity main = Robolectric.buildActivity(MainSharingActivity.class, next).setup().get();
        // View ids are looked up by resource name at run time through UtilsFindID rather than
        // through a generated R class.
        main.findViewById(UtilsFindID.findViewId(main, "rate_app")).performClick();
        assertEquals(SharingThreeActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theShowAdEntryWaitsOnTheLoadingDialogUntilTheControllerHearsThereIsNoAd() throws Exception {
        SharingSplashActivity splash = Robolectric.buildActivity(SharingSplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle(); // the SDK finishes its init
        // Without a purchase, the splash does not move on by itself, even once queued main-looper
        // work has run.
        assertNull(shadowOf(splash).getNextStartedActivity());

        MainSharingActivity main = Robolectric.buildActivity(MainSharingActivity.class).setup().get();
        main.findViewById(UtilsFindID.findViewId(main, "tv_show_act")).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof DialogLoadingAds);
        assertTrue(loading.isShowing());

        // The answer arrives off the main thread, so the test polls for up to 200 rounds of idling
        // and a 10 ms sleep, about two seconds of real time. It stops as soon as the dialog
        // closes.
        for (int i = 0; i < 200 && loading.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(loading.isShowing());
    }
}
