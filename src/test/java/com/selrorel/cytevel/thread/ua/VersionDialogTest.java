/*
 * Checks the update dialog against a remote config written to a temporary folder with a chosen
 * force flag and version code. A forced update to version 2 shows the name and content from the
 * config. Neither cancel nor back closes it, and ok opens the store page. A config at version 1
 * produces no dialog at all.
 */
package com.selrorel.cytevel.thread.ua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.flurry.android.FlurryConfig;
import com.selrorel.cytevel.util.interstitial.ConfigJson;
import com.selrorel.cytevel.util.interstitial.RemoteConfigFile;
import com.selrorel.cytevel.util.interstitial.UtilsFindID;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VersionDialogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(FlurryConfig.CONFIG_FILE_PROPERTY);
    }

    /**
     * Writes the config, builds a fresh activity, loads the config through ConfigJson and idles
     * the main looper so the result is in place before the dialog call.
     */
    private Activity activityWithConfig(boolean force, int versionCode) throws Exception {
        RemoteConfigFile.use(tmp.getRoot(), force, versionCode);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfigJson.funcQueryFlurry(activity);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aForcedUpdateToAHigherVersionShowsCannotBeDismissedAndOpensTheStore() throws Exception {
        // The test's name calls version 2 higher than the installed one, which is why an update
        // dialog is expected.
        Activity activity = activityWithConfig(true, 2);
        VersionDialog.funcShowUpdate(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Share Files 2", text(dialog, activity, "tv_name_app"));
        assertEquals("Faster transfers", text(dialog, activity, "tv_content_update_version_dialog"));

        dialog.findViewById(UtilsFindID.findViewId(activity, "btn_cancel_update_version_dialog")).performClick();
        // Because the update is forced, cancel leaves the dialog open.
        assertTrue("a forced update stays", dialog.isShowing());
        dialog.onBackPressed();
        assertTrue("the back key leaves it too", dialog.isShowing());

        dialog.findViewById(UtilsFindID.findViewId(activity, "btn_oke_update_version_dialog")).performClick();
        // Ok starts the market page for com.selrorel.shareapps.
        assertEquals("market://details?id=com.selrorel.shareapps",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theInstalledVersionGetsNoUpdateDialog() throws Exception {
        Activity activity = activityWithConfig(false, 1);
        VersionDialog.funcShowUpdate(activity);
        // A config at version 1, matching the installed version, yields no dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Reads a TextView in the dialog by resource name and returns its text as a String.
     */
    private static String text(Dialog dialog, Activity activity, String id) {
        return ((TextView) dialog.findViewById(UtilsFindID.findViewId(activity, id))).getText().toString();
    }
}
