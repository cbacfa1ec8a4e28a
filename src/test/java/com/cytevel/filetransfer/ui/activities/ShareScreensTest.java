/*
 * Covers the smaller screens: the share menu and its two entries, the Bluetooth share of the app's
 * own APK, the test screen's progress bar, the QR share screen, and the two web transfer screens.
 * Each test builds one activity with Robolectric, clicks a view where needed, and checks either
 * the text shown or the intent started, taken from the shadow's queue.
 */
package com.cytevel.filetransfer.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytevel.filetransfer.ui.view.customview.CircleProgressBar;
import com.cyterio.filetransfer.sharing.file.R;

import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareScreensTest {

    @Test
    public void shareEntriesOpenTheirScreens() {
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        assertEquals(activity.getString(R.string.share_trans),
                ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        // Each click starts one screen, and reading the intent removes it from the queue, so the
        // second read sees only the second click.
        activity.findViewById(R.id.bluetooth_layout).performClick();
        assertEquals(BluetoothShareActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.gp_layout).performClick();
        assertEquals(GPShareActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bluetoothButtonSendsTheApkThroughTheFileProviderInAChooser() {
        BluetoothShareActivity activity = Robolectric.buildActivity(BluetoothShareActivity.class).setup().get();
        CharSequence hint = ((TextView) activity.findViewById(R.id.find_frient)).getText();
        String name = activity.getString(R.string.send_transfer);
        // The hint must carry exactly one colour span, and it must begin where the app name
        // appears in the text.
        ForegroundColorSpan[] spans = ((Spanned) hint).getSpans(0, hint.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(hint.toString().indexOf(name), ((Spanned) hint).getSpanStart(spans[0]));

        activity.findViewById(R.id.bluetooth_btn).performClick();
        // The send is wrapped in a chooser, so the real SEND intent is read from EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The send is addressed to the Bluetooth package only.
        assertEquals("com.android.bluetooth", send.getPackage());
        Uri apk = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", apk.getScheme());
        assertEquals("com.cytevel.filetransfer.fileprovider", apk.getAuthority());
        // The content URI's path ends with the file name of the app's own package file, so the APK
        // being shared is this app's.
        assertTrue(apk.getPath().endsWith(new File(activity.getPackageResourcePath()).getName()));
        // Without the read grant, the receiving app could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void testActivityShowsTheProgressBarAtFifty() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertEquals(50, ((CircleProgressBar) activity.findViewById(R.id.cp_progress)).getProgress());
    }

    @Test
    public void qrShareScreenIsTitledAndGoesBack() {
        GPShareActivity activity = Robolectric.buildActivity(GPShareActivity.class).setup().get();
        assertEquals(activity.getString(R.string.via_qrcode_share),
                ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bothWebTransferScreensShowTheConnectLayout() {
        // Two activities share the simple name WebTransferActivity in different packages; both are
        // built and checked.
        Activity c = Robolectric.buildActivity(WebTransferActivity.class).setup().get();
        Activity r = Robolectric.buildActivity(
                com.cyterio.filetransfer.sharing.file.ui.activities.WebTransferActivity.class).setup().get();
        assertNotNull(c.findViewById(android.R.id.content));
        // Each content root holds exactly one child, which is its inflated layout.
        assertEquals(1, ((ViewGroup) c.findViewById(android.R.id.content)).getChildCount());
        assertEquals(1, ((ViewGroup) r.findViewById(android.R.id.content)).getChildCount());
    }
}
