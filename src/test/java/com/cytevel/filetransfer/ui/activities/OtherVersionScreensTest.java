/*
 * Robolectric tests of TransferMainActivity, with its receive and send buttons, and of
 * ReceiveActivity, including how it hands off to the main screen and back. readyPhone grants
 * storage and camera permissions, turns location on and empties the shared FileSelectionManager
 * selection before each test. clearSelection empties the selection again after each test.
 * selectOneFile adds one image entry to that selection and runs the main looper, and both tests
 * depend on the screens reacting to that change.
 */
package com.cytevel.filetransfer.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyterio.filetransfer.sharing.file.R;
import com.cytevel.filetransfer.model.FileType;
import com.cytevel.filetransfer.ui.adapter.TransferFileAdapter;
import com.cytevel.filetransfer.ui.adapter.data.ListItem;
import com.cytevel.filetransfer.ui.entry.DeviceInfo;
import com.cytevel.filetransfer.ui.entry.HotpotInfo;
import com.cytevel.filetransfer.ui.manager.FileSelectionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The other version's main and receive screens, moved into the program's activities package. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionScreensTest {

    @Before
    public void readyPhone() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the screens tested here find the permissions already held and
        // location already on.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        // Also cleared at the start, because the singleton may still hold a selection left by an
        // earlier test class.
        FileSelectionManager.getInstance().clearSelection();
    }

    @After
    public void clearSelection() {
        FileSelectionManager.getInstance().clearSelection();
    }

    private static void selectOneFile() {
        // A single 10-byte image entry at a fixed path. No file is created on disk; only the
        // selection entry is counted and listed.
        FileSelectionManager.getInstance().select(new DeviceInfo("a.jpg", "/sdcard/a.jpg", 10, FileType.FileCategory.IMAGE));
        // Idling the main looper lets updates posted by the selection reach the screen before the
        // assertions run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainScreenShowsItsButtonsReceiveOpensTheQrCodeAndSendTheScanner() {
        TransferMainActivity activity = Robolectric.buildActivity(TransferMainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.file_send).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.file_receive).getVisibility());
        // With no selection, both entry buttons show and bg_layout stays invisible.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.bg_layout).getVisibility());

        // Receive starts the QR code screen; the started intent is read from the shadow rather
        // than run.
        activity.findViewById(R.id.file_receive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ReceiveQrcodeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Once a file is selected, the count reads 1 and the file_send panel hides; send then
        // starts the scanner.
        selectOneFile();
        assertEquals("1", ((TextView) activity.findViewById(R.id.choose_file_count)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.file_send).getVisibility());
        activity.findViewById(R.id.send_files).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ScanActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void receiveScreenShowsThePeerAndContinueSendOpensTheMainScreenInReceiveMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<HotpotInfo> hotspots = new ArrayList<>();
        // One default HotpotInfo, passed under the extra key hotpotinfo_key, is all the screen is
        // given to start.
        hotspots.add(new HotpotInfo());
        Intent intent = new Intent(app, ReceiveActivity.class).putParcelableArrayListExtra("hotpotinfo_key", hotspots);
        ActivityController<ReceiveActivity> screen = Robolectric.buildActivity(ReceiveActivity.class, intent).setup();
        ReceiveActivity activity = screen.get();
        // The static active flag reads true while this receive screen is running.
        assertTrue(ReceiveActivity.active);
        // onDeviceName puts the peer name into both labels through their format strings.
        activity.onDeviceName("Pixel");
        assertEquals(String.format(app.getString(R.string.receive_from), "Pixel"),
                ((TextView) activity.findViewById(R.id.receive_from)).getText().toString());
        assertEquals(String.format(app.getString(R.string.send_to), "Pixel"),
                ((TextView) activity.findViewById(R.id.continue_send)).getText().toString());

        activity.findViewById(R.id.continue_send).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransferMainActivity.class.getName(), next.getComponent().getClassName());
        // Asserting 0 against a fallback of -1 proves the start_main extra is present and set to
        // 0.
        assertEquals(0, next.getIntExtra("start_main", -1));

        TransferMainActivity main = Robolectric.buildActivity(TransferMainActivity.class, next).setup().get();
        // Opened this way, the main screen hides its receive button, and send leads back to
        // ReceiveActivity instead of the scanner.
        assertEquals(View.GONE, main.findViewById(R.id.file_receive).getVisibility());
        selectOneFile();
        main.findViewById(R.id.send_files).performClick();
        Intent back = shadowOf(main).getNextStartedActivity();
        assertEquals(ReceiveActivity.class.getName(), back.getComponent().getClassName());

        // as Android does for its launch mode, the intent goes to the running receive screen
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                app.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        // newIntent hands the intent to the activity that is already running, and the looper is
        // idled so it can update the list before the adapter is read.
        screen.newIntent(back);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<>();
        for (ListItem item : ((TransferFileAdapter)
                ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter()).getItems()) {
            // Items with no entry are skipped, so only file names are compared.
            if (item.entry != null) {
                rows.add(item.entry.name);
            }
        }
        assertEquals("[a.jpg]", rows.toString());
    }
}
