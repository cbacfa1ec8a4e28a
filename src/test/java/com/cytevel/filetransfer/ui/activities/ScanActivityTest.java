/*
 * Checks how the scan screen reacts to the QR code it reads. Each test renders a code to a
 * temporary PNG and points QRCodeView.CAMERA_FRAME_PROPERTY at that file before building
 * ScanActivity. It then polls with ReceiveQrcodeActivityTest.waitFor until the screen reacts. A
 * code of the form "name:password" starts SendFileActivity with the two parts and finishes the
 * scan screen. A code whose part before the colon is empty gets a toast, and scanning continues.
 * tearDown ends the activity and clears the property so the next test does not read this frame.
 */
package com.cytevel.filetransfer.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.cyterio.filetransfer.sharing.file.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanActivityTest {

    /**
     * Each test assigns this, and tearDown dereferences it without a null check, so every test
     * here must build the activity.
     */
    private ActivityController<ScanActivity> screen;

    @After
    public void tearDown() {
        // Runs the lifecycle down in the same order Android would, so the camera view is stopped
        // before the activity is destroyed.
        screen.pause().stop().destroy();
        System.clearProperty(QRCodeView.CAMERA_FRAME_PROPERTY);
    }

    /** Puts a picture of a QR code holding text in front of the camera stand-in. */
    static void showToCamera(String text) throws Exception {
        // Renders a 400-pixel square code with black modules, written below as a lossless PNG so
        // the decoder sees exactly these pixels.
        Bitmap qr = QRCodeEncoder.syncEncodeQRCode(text, 400, Color.BLACK);
        File frame = File.createTempFile("frame", ".png");
        try (FileOutputStream out = new FileOutputStream(frame)) {
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Tests call this before building ScanActivity, so the scan screen finds the frame path
        // from the moment it starts.
        System.setProperty(QRCodeView.CAMERA_FRAME_PROPERTY, frame.getPath());
    }

    @Test
    public void scannedHotspotOpensSendScreen() throws Exception {
        // The text before the colon is expected back as the "ssid" extra and the text after it as
        // "password".
        showToCamera("AndroidShare_4821:k3ypass");
        screen = Robolectric.buildActivity(ScanActivity.class, new Intent().putExtra("scan_type", 0)).setup();
        ScanActivity activity = screen.get();
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda hand the started intent out, because a lambda
        // cannot assign a local variable; polling is needed because the start happens only after a
        // frame has been decoded.
        ReceiveQrcodeActivityTest.waitFor("the send screen", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);

        assertEquals(SendFileActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("AndroidShare_4821", started[0].getStringExtra("ssid"));
        assertEquals("k3ypass", started[0].getStringExtra("password"));
        // The scan_type given to the scan screen must be passed through unchanged; -1 as the
        // default makes a missing extra fail the check.
        assertEquals(0, started[0].getIntExtra("scan_type", -1));
        // A successful scan closes the scan screen, so going back does not return to the camera.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void invalidCodeIsRefusedAndScanningGoesOn() throws Exception {
        // Nothing stands before the colon here, which the screen must refuse.
        showToCamera(":k3ypass");
        // Built without an intent, so no scan_type extra is present.
        screen = Robolectric.buildActivity(ScanActivity.class).setup();
        ScanActivity activity = screen.get();
        ReceiveQrcodeActivityTest.waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.txt_qrcode_not_correct),
                ShadowToast.getTextOfLatestToast());
        // Clearing the toast and waiting for a new one proves the same frame was read and refused
        // a second time, meaning the camera kept scanning after the first refusal.
        ShadowToast.reset();
        ReceiveQrcodeActivityTest.waitFor("the next scan", () -> ShadowToast.getTextOfLatestToast() != null);
        // No screen may have been started by either refusal.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
