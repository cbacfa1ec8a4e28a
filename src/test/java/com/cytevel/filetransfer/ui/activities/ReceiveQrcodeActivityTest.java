/*
 * Robolectric tests of the receive screen, which opens a hotspot and shows its details as a QR
 * code. openReceiveScreen grants fine location and turns location on before building the activity.
 * waitFor polls a condition and idles the main looper until the condition holds or 60 seconds
 * pass. The tests decode the QR bitmap and compare it with the hotspot ShadowHotspotWifiManager
 * reports, back out through the cancel dialog, and cover location switched off and the permission
 * denied. tearDown closes any hotspot the shared TransferManager opened.
 */
package com.cytevel.filetransfer.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytevel.filetransfer.datatransfer.TransferManager;
import com.cytevel.filetransfer.standin.ShadowHotspotWifiManager;
import com.cyterio.filetransfer.sharing.file.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.concurrent.Callable;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

@RunWith(RobolectricTestRunner.class)
public class ReceiveQrcodeActivityTest {
    static {
        // this run's receivers listen on a port of their own (other runs may share the machine)
        System.getProperties().putIfAbsent("transfer.port", String.valueOf(40000 + new Random().nextInt(20000)));
    }


    @After
    public void tearDown() {
        // TransferManager is a singleton, so a hotspot left open would carry over into the next
        // test.
        TransferManager.getInstance().closeHotspot();
    }

    /**
     * Fails with the given description once 60 seconds have passed. The main looper is idled each
     * round so updates posted to the UI run while it waits.
     */
    public static void waitFor(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!done.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** The receive screen as the main screen opens it: location on and allowed. */
    static ActivityController<ReceiveQrcodeActivity> openReceiveScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before setup, so the screen does not stop to ask for the location permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        return Robolectric.buildActivity(ReceiveQrcodeActivity.class).setup();
    }

    @Test
    public void showsQrCodeOfTheHotspotItMade() throws Exception {
        final ReceiveQrcodeActivity activity = openReceiveScreen().get();
        final View qrLayout = activity.findViewById(R.id.rl_qrCode);
        // The QR layout becomes visible only once the hotspot is up.
        waitFor("the QR code", () -> qrLayout.getVisibility() == View.VISIBLE);

        Bitmap qr = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.qrCodeImageView)).getDrawable()).getBitmap();
        // Quotes are stripped from the SSID and the key, and the code must hold the two joined as
        // ssid:key.
        String hotspot = ShadowHotspotWifiManager.currentHotspot().SSID.replace("\"", "") + ":"
                + ShadowHotspotWifiManager.currentHotspot().preSharedKey.replace("\"", "");
        assertEquals(hotspot, QRCodeDecoder.syncDecodeQRCode(qr));
        // Once the code shows, the loading view is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.ly_loading).getVisibility());
    }

    @Test
    public void cancellingLeavesNoScreenHeldForTheNextSender() throws Exception {
        ReceiveQrcodeActivity activity = openReceiveScreen().get();
        View qrLayout = activity.findViewById(R.id.rl_qrCode);
        waitFor("the QR code", () -> qrLayout.getVisibility() == View.VISIBLE);
        // Back asks for confirmation, and that dialog's negative button ends the screen.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_negative).performClick();
        assertTrue(activity.isFinishing());
        // Reads the private transferCallback field by reflection; it must be null, so the manager
        // holds no reference to the closed screen.
        Field held = TransferManager.class.getDeclaredField("transferCallback");
        held.setAccessible(true);
        assertNull(held.get(TransferManager.getInstance()));
    }

    @Test
    public void locationOffAsksAndCancelLeaves() {
        // Location is off before the screen is created, so it asks with the location-off message.
        // Cancelling finishes the screen and no hotspot is made.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        ReceiveQrcodeActivity activity = Robolectric.buildActivity(ReceiveQrcodeActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.txt_location_permission_off),
                ((TextView) dialog.findViewById(R.id.permission_message)).getText().toString());
        dialog.findViewById(R.id.permission_negative).performClick();
        assertTrue(activity.isFinishing());
        assertNull(ShadowHotspotWifiManager.currentHotspot());
    }

    @Test
    public void fineLocationDeniedLeaves() {
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        ReceiveQrcodeActivity activity = Robolectric.buildActivity(ReceiveQrcodeActivity.class).setup().get();
        // With location on, the screen requests fine location under code 1003; a denial then
        // finishes it without a hotspot.
        assertEquals(1003, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(1003, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        assertNull(ShadowHotspotWifiManager.currentHotspot());
    }
}
