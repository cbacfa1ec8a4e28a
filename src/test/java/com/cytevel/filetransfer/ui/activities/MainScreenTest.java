/*
 * End-to-end Robolectric tests of the launch path and the main screen. AppStart.launch opens the
 * first screen and AppStart.follow returns the activity reached from a given one. From there the
 * tests click through the intro, the apps tab, the selection dialogs, the send preparation and a
 * finished-receive result. Preferences are cleared before each test so the first-open state starts
 * fresh. The process-wide FileSelectionManager selection is cleared after each test so it cannot
 * carry over. openAppsTab installs a test package and waits until the tab lists it before any row
 * is clicked.
 */
package com.cytevel.filetransfer.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cyterio.filetransfer.sharing.file.R;
import com.cytevel.filetransfer.AppStart;
import com.cytevel.filetransfer.ui.FakeMediaStore;
import com.cytevel.filetransfer.ui.dialog.TransferPrepareDialog;
import com.cytevel.filetransfer.ui.entry.ConnectInfo;
import com.cytevel.filetransfer.ui.fragment.AppFragment;
import com.cytevel.filetransfer.ui.manager.FileSelectionManager;
import com.cytevel.filetransfer.util.pref.SharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import static com.cytevel.filetransfer.ui.FakeMediaStore.rows;
import static com.cytevel.filetransfer.ui.factory.TabFragmentFactoryTest.installApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** A fresh install: the preferences a test before left in memory go. */
    @Before
    public void freshInstall() {
        // commit, unlike apply, finishes the write before it returns, so the launch that follows
        // reads the cleared values.
        SharedPrefs.getPreferences(null).edit().clear().commit();
    }

    @After
    public void clearSelection() {
        // The selection lives in a singleton, so a file selected in one test would otherwise still
        // be counted in the next.
        FileSelectionManager.getInstance().clearSelection();
    }

    @Test
    public void firstOpenShowsTheIntroWhoseStartOpensTheMainScreen() throws Exception {
        // With the argument true the launch yields the intro screen, as the next assertion checks.
        Activity intro = AppStart.launch(true);
        assertTrue(intro instanceof IntroActivity);
        Button start = intro.findViewById(R.id.start_button);
        // The start button stays hidden on the first guide page and appears once the pager reaches
        // page 1, the second.
        assertEquals(View.GONE, start.getVisibility());
        ((ViewPager) intro.findViewById(R.id.guide_viewpager)).setCurrentItem(1);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertTrue(AppStart.follow(intro) instanceof MainActivity);
        // The default true would come back if the key were missing, so reading false proves that
        // starting from the intro wrote the flag.
        assertFalse(SharedPrefs.getBoolean("key_first_open", true));
    }

    /** A later open lands on the main screen's apps tab, which lists the apps on the phone. */
    private static RecyclerView openAppsTab(MainActivity[] main) throws Exception {
        // Installed before the launch, so the apps tab can find the package when it loads.
        installApp("com.example.planner", "Holiday Planner");
        main[0] = (MainActivity) AppStart.launch(false);
        // A later open lands on the main screen with pager index 2, the apps tab, already
        // selected.
        assertEquals(2, ((ViewPager) main[0].findViewById(R.id.view_pager)).getCurrentItem());
        RecyclerView list = null;
        // Searches the attached fragments for the AppFragment and takes its list; list stays null
        // if none is attached.
        for (Fragment page : main[0].getSupportFragmentManager().getFragments()) {
            if (page instanceof AppFragment) {
                list = page.getView().findViewById(R.id.file_list);
            }
        }
        // Copied into a final local because the lambda below can capture only effectively final
        // variables.
        final RecyclerView apps = list;
        // The app list fills asynchronously; waiting for the installed label keeps row() from
        // missing it.
        FakeMediaStore.waitFor(() -> rows(apps, R.id.file_name).contains("Holiday Planner"));
        return apps;
    }

    /**
     * Looks only among attached children. When no row shows the name, it fails with that name as
     * the message.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.file_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void selectingAnAppCountsItAndBackAsksBeforeDroppingTheSelectionThenRestoresTheButtons() throws Exception {
        MainActivity[] main = new MainActivity[1];
        RecyclerView apps = openAppsTab(main);
        Button count = main[0].findViewById(R.id.choose_file_count);
        Button send = main[0].findViewById(R.id.send_files);
        // Nothing is selected yet, so send starts disabled.
        assertFalse(send.isEnabled());

        // Clicking an app row selects it: the count becomes 1, send is enabled and the file_send
        // panel hides.
        row(apps, "Holiday Planner").performClick();
        assertEquals("1", count.getText().toString());
        assertTrue(send.isEnabled());
        assertEquals(View.GONE, main[0].findViewById(R.id.file_send).getVisibility());

        // The count button opens a dialog of the selected items, and the app's label must be among
        // the visible texts.
        count.performClick();
        Dialog selected = ShadowDialog.getLatestDialog();
        assertTrue(AppStart.visibleTexts(main[0]).contains("Holiday Planner"));
        selected.dismiss();

        // Back with a selection does not leave the screen; it asks whether to cancel the send.
        main[0].onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals(main[0].getString(R.string.cancel_send_prompt),
                ((TextView) confirm.findViewById(R.id.confirm_message)).getText().toString());
        // Here the negative button confirms dropping the selection, so the count returns to 0 and
        // send is disabled again.
        confirm.findViewById(R.id.confirm_negative).performClick();
        assertFalse(confirm.isShowing());
        assertEquals(0, FileSelectionManager.getInstance().getSelectedCount());
        assertEquals("0", count.getText().toString());
        assertFalse(send.isEnabled());

        // With nothing selected, back brings the file_send panel back.
        main[0].onBackPressed();
        assertEquals(View.VISIBLE, main[0].findViewById(R.id.file_send).getVisibility());
    }

    @Test
    public void sendingTheSelectionPreparesThePhoneThenOpensTheScanner() throws Exception {
        MainActivity[] main = new MainActivity[1];
        RecyclerView apps = openAppsTab(main);
        row(apps, "Holiday Planner").performClick();
        ShadowLocationManager location = shadowOf((LocationManager) main[0].getSystemService(Context.LOCATION_SERVICE));
        // Location is switched off so that preparing the phone still has a step to do.
        location.setLocationEnabled(false);
        main[0].findViewById(R.id.send_files).performClick();
        // After send the app stays on the main screen, and the prepare dialog lists its location
        // item.
        assertTrue(AppStart.follow(main[0]) instanceof MainActivity);
        assertTrue(AppStart.visibleTexts(main[0]).contains(main[0].getString(R.string.prepare_location)));

        TransferPrepareDialog prepare = (TransferPrepareDialog) main[0].getSupportFragmentManager()
                .findFragmentByTag("TransferPrepareDialog");
        // The item's action opens the system location settings.
        prepare.getView().findViewById(R.id.prepare_item_action).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main[0]).getNextStartedActivity().getAction());
        // Turning location on and then running pause and resume is how a return from settings
        // reaches the activity. With nothing left to prepare, it moves on to the scanner.
        location.setLocationEnabled(true);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main[0]);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main[0]);
        assertTrue(AppStart.follow(main[0]) instanceof ScanActivity);
    }

    @Test
    public void aFinishedReceiveShowsItsResultOnTheMainScreen() throws Exception {
        MainActivity main = (MainActivity) AppStart.launch(false);
        // The fields describe a finished receive, and saving them through the selection manager is
        // enough to show the result dialog on the main screen.
        ConnectInfo info = new ConnectInfo();
        info.transferId = 7;
        info.resultCode = 1;
        info.totalSize = 2048;
        info.target = "Pixel";
        FileSelectionManager.getInstance().saveConnectInfo(info);
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        // 2048 bytes are shown as 2.05 kB: 2048 divided by 1000 is 2.048, rounded to two decimals.
        assertEquals(main.getString(R.string.result_received, "2.05 kB", "Pixel"),
                ((TextView) result.findViewById(R.id.result_message)).getText().toString());
    }
}
