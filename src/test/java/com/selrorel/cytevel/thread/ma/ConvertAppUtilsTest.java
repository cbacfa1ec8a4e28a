/*
 * Checks the more-apps promotion against a remote config written into a temporary folder. Before
 * each test, the config is written, loaded through ConfigJson.funcQueryFlurry and delivered by
 * idling the main looper. The static InterstitialScreen.mDialog is also reset. The tests cover the
 * promoted app's dialog and its store link, the choice among several apps when one is installed,
 * and the fallback to an interstitial when every configured app is installed.
 */
package com.selrorel.cytevel.thread.ma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.flurry.android.FlurryConfig;
import com.selrorel.cytevel.util.interstitial.ConfigJson;
import com.selrorel.cytevel.util.interstitial.InterstitialScreen;
import com.selrorel.cytevel.util.interstitial.RemoteConfigFile;
import com.selrorel.cytevel.util.interstitial.UtilsFindID;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConvertAppUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Writes the default config with the same arguments that VersionDialogTest's helper names
        // force false and version code 1.
        RemoteConfigFile.use(tmp.getRoot(), false, 1);
        // mDialog is static and would otherwise carry over from an earlier test; the last test
        // compares the latest dialog with it by identity.
        InterstitialScreen.mDialog = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfigJson.funcQueryFlurry(activity);
        // Lets the config load posted to the main looper finish before any test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // Clears this system property so that no later test sees a value left over from this one.
        System.clearProperty(FlurryConfig.CONFIG_FILE_PROPERTY);
    }

    @Test
    public void moreAppsShowsTheConfigsAppAndInstallOpensItsStorePage() {
        ConvertAppUtils.showMoreApp(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // In the default config, the only promoted app is titled Notes.
        assertEquals("Notes", ((TextView) dialog.findViewById(UtilsFindID.findViewId(activity, "txt_title_app"))).getText().toString());
        dialog.findViewById(UtilsFindID.findViewId(activity, "btn_ad_call_to_action")).performClick();
        // Install sends a market URI built from the promoted app's package name.
        assertEquals("market://details?id=com.example.notes", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void withSeveralAppsMoreAppsPromotesOnlyTheOneItFoundNotInstalled() throws Exception {
        // Replaces the closing "}]}" of the default section, which adds a second app entry, Photos
        // with priority 2, after the first one in the list.
        RemoteConfigFile.use(tmp.getRoot(), false, 1, RemoteConfigFile.MA.replace("}]}", "},{\"pkm\":\"com.example.photos\","
                + "\"icon\":\"\",\"des\":\"Photos\",\"cover\":\"\",\"title\":\"Photos\",\"priority\":\"2\",\"numberRate\":\"4\","
                + "\"totalDownload\":\"5M\"}]}"), RemoteConfigFile.FULL);
        ConfigJson.funcQueryFlurry(activity);
        shadowOf(Looper.getMainLooper()).idle();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.notes";
        // With Notes marked as installed, Photos is the only app left to promote.
        shadowOf(activity.getPackageManager()).installPackage(installed);
        int promoted = 0;
        // Not every call shows a ConvertAppDialog, so the test tries 20 times and only requires at
        // least one promotion, each of them Photos.
        for (int i = 0; i < 20; i++) {
            ConvertAppUtils.showMoreApp(activity);
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest instanceof ConvertAppDialog && latest.isShowing()) {
                assertEquals("Photos", ((TextView) latest.findViewById(UtilsFindID.findViewId(activity, "txt_title_app"))).getText().toString());
                // Dismissing makes sure the next call's dialog is a new one and not this one still
                // showing.
                latest.dismiss();
                promoted++;
            }
        }
        assertTrue(promoted > 0);
    }

    @Test
    public void moreAppsSkipsAnAppAlreadyInstalled() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.notes";
        shadowOf(activity.getPackageManager()).installPackage(installed);
        ConvertAppUtils.showMoreApp(activity);
        Dialog latest = ShadowDialog.getLatestDialog();
        assertFalse(latest instanceof ConvertAppDialog);
        // With the only configured app installed, the latest dialog is the interstitial's loading
        // dialog rather than a promotion.
        assertTrue("an interstitial is asked for instead", latest != null && latest == InterstitialScreen.mDialog);
    }
}
