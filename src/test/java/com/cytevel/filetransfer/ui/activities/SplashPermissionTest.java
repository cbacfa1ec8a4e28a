/*
 * Walks the splash screen through refused permissions. After the request is refused, a dialog
 * explaining location and storage sends the user to the app's settings page. On return a second
 * dialog asks again, and once the permissions are granted, the app continues to MainActivity.
 */
package com.cytevel.filetransfer.ui.activities;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.cyterio.filetransfer.sharing.file.R;
import com.cytevel.filetransfer.AppStart;
import com.cytevel.filetransfer.util.pref.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashPermissionTest {

    /**
     * Answers the splash's latest permission request with the same result for every requested
     * permission. On a grant, the permissions are granted in the shadow application first, so any
     * check the activity makes during the callback sees them as held.
     */
    private static void answer(SplashAppActivity splash, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void deniedPermissionsLeadToTheSettingsAndTheMainScreenOnceGranted() throws Exception {
        // Preferences are cleared and key_first_open is set to false before launch, so the splash
        // starts from a known state rather than one left by an earlier test.
        SharedPrefs.getPreferences(null).edit().clear().commit();
        SharedPrefs.putBoolean("key_first_open", false);
        SplashAppActivity splash = Robolectric.buildActivity(SplashAppActivity.class).setup().get();
        answer(splash, PackageManager.PERMISSION_DENIED);

        Dialog settings = ShadowDialog.getLatestDialog();
        String message = ((TextView) settings.findViewById(R.id.permission_message)).getText().toString();
        // Both reasons are shown, location first and then storage, separated by a blank line.
        assertEquals(splash.getString(R.string.txt_permission_desc_location) + "\n\n"
                + splash.getString(R.string.txt_permission_desc_storage), message);
        settings.findViewById(R.id.permission_positive).performClick();
        // The positive button opens this app's details page in system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(splash).getNextStartedActivity().getAction());

        // After the settings intent, a second dialog is expected in its place, asking whether the
        // permissions have been turned on.
        Dialog back = ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.txt_permission_if_opened),
                ((TextView) back.findViewById(R.id.permission_message)).getText().toString());
        back.findViewById(R.id.permission_positive).performClick();
        // The positive button triggers a new permission request, and this call answers it with a
        // grant.
        answer(splash, PackageManager.PERMISSION_GRANTED);
        // Once everything is granted, the next screen started is the main one.
        assertTrue(AppStart.follow(splash) instanceof MainActivity);
    }
}
