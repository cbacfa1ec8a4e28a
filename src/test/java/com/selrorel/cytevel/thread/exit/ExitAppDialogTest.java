/*
 * Checks the exit dialog's two buttons. Cancel dismisses the dialog while its banner area is
 * visible and leaves the activity running. Exit finishes the activity.
 */
package com.selrorel.cytevel.thread.exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.selrorel.cytevel.util.interstitial.UtilsFindID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitAppDialogTest {
    @Test
    public void cancelStaysWithTheAdAreaAndExitFinishesTheApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExitAppDialog cancel = new ExitAppDialog(activity);
        cancel.show();
        // The banner area is visible as soon as the dialog shows.
        assertEquals(View.VISIBLE, cancel.findViewById(UtilsFindID.findViewId(activity, "rl_banner_exit_dialog")).getVisibility());
        cancel.findViewById(UtilsFindID.findViewId(activity, "btn_cancel_exit_dialog")).performClick();
        assertFalse(cancel.isShowing());
        assertFalse(activity.isFinishing());

        // A fresh dialog is used because the first one was dismissed by cancel.
        ExitAppDialog exit = new ExitAppDialog(activity);
        exit.show();
        exit.findViewById(UtilsFindID.findViewId(activity, "btn_exit_dialog")).performClick();
        assertTrue(activity.isFinishing());
    }
}
