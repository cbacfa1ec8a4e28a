/*
 * Robolectric tests of the profile screen. setUp stores a UserInfo named Alice with the WOMAN
 * portrait under the user_info preference and opens the activity, so most tests start from that
 * saved profile. The tests edit the name field, pick a portrait, the gallery or the camera, and
 * feed pick, capture and crop results back through the activity shadow. They then read what save
 * wrote to the same preference. Save is expected to be enabled only while the name or the photo
 * differs from what is stored.
 */
package com.cytevel.filetransfer.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.cytevel.filetransfer.ui.entry.UserInfo;
import com.cytevel.filetransfer.util.StorageUtils;
import com.cytevel.filetransfer.util.pref.SharedPrefs;
import com.cyterio.filetransfer.sharing.file.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {

    /**
     * Resource URIs of the two built-in portraits. pickingAPortraitEnablesSaveAndIsStored checks
     * that their trailing numbers equal R.drawable.ic_man and R.drawable.ic_woman.
     */
    private static final String MAN = "android.resource://com.selrorel.shareapps/2131230927";
    private static final String WOMAN = "android.resource://com.selrorel.shareapps/2131230966";

    private PersonalInfoActivity activity;
    private EditText name;

    @Before public void setUp() {
        UserInfo saved = new UserInfo("Alice");
        saved.setPhoto(WOMAN);
        SharedPrefs.putObject("user_info", saved);
        // The profile is stored before the activity is built, so creating the screen reads it.
        activity = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        name = (EditText) activity.findViewById(R.id.edit_name);
    }

    private boolean saveEnabled() {
        return activity.findViewById(R.id.save).isEnabled();
    }

    @Test public void showsTheSavedProfileWithSaveDisabled() throws InterruptedException {
        ImageView photo = (ImageView) activity.findViewById(R.id.person_photo);
        // The photo loads asynchronously. Polls up to 100 times at 50 ms, about 5 seconds, running
        // main-thread work each round.
        for (int i = 0; i < 100 && photo.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(photo.getDrawable() != null);
        assertEquals("Alice", name.getText().toString());
        // The cursor is placed after the five letters of Alice.
        assertEquals(5, name.getSelectionStart());
        assertFalse(saveEnabled());
        // Save follows whether the text differs from the stored name: Alicia enables it, and
        // typing Alice back disables it again.
        name.setText("Alicia");
        assertTrue(saveEnabled());
        name.setText("Alice");
        assertFalse(saveEnabled());
    }

    @Test public void withoutASavedProfileTheDeviceNameIsShown() {
        // With the stored profile removed, the screen falls back to Build.MODEL as the name. That
        // counts as unchanged, so save stays off.
        SharedPrefs.getPreferences(null).edit().remove("user_info").commit();
        PersonalInfoActivity fresh = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        EditText freshName = (EditText) fresh.findViewById(R.id.edit_name);
        assertEquals(Build.MODEL, freshName.getText().toString());
        assertFalse(fresh.findViewById(R.id.save).isEnabled());
    }

    @Test public void emojiTypedIntoTheNameIsDropped() {
        // The two chars form one surrogate pair; the field drops it, leaving Alice.
        name.getText().append("\uD83D\uDE00");
        assertEquals("Alice", name.getText().toString());
        // Plain letters still get through.
        name.getText().append("B");
        assertEquals("AliceB", name.getText().toString());
        // an emoji put over a selected letter, or over the whole name
        name.getText().replace(1, 2, "\uD83D\uDE00");
        // Replacing the range 1 to 2, the letter l, with a dropped emoji deletes that letter, so
        // AliceB becomes AiceB.
        assertEquals("AiceB", name.getText().toString());
        // The range 0 to 5 covers all five letters of AiceB, so the field ends empty.
        name.getText().replace(0, 5, "\uD83D\uDE00");
        assertEquals("", name.getText().toString());
    }

    @Test public void aBlankNameIsRefused() {
        // A name made only of spaces counts as blank: save shows the cannot-be-empty toast, the
        // screen stays open and the stored name is still Alice.
        name.setText("   ");
        activity.findViewById(R.id.save).performClick();
        assertEquals(activity.getString(R.string.txt_user_name_canot_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("Alice", SharedPrefs.getObject("user_info").getName());
    }

    @Test public void aChangedNameIsSavedAndReturnsOk() {
        // Save finishes with RESULT_OK and stores the new name, keeping the stored photo
        // unchanged.
        name.setText("Bob");
        activity.findViewById(R.id.save).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        UserInfo stored = SharedPrefs.getObject("user_info");
        assertEquals("Bob", stored.getName());
        assertEquals(WOMAN, stored.getPhoto());
    }

    @Test public void pickingAPortraitEnablesSaveAndIsStored() {
        // The man portrait differs from the stored WOMAN one, so save is enabled and the MAN URI
        // is stored.
        activity.findViewById(R.id.man).performClick();
        assertTrue(saveEnabled());
        activity.findViewById(R.id.save).performClick();
        assertEquals(MAN, SharedPrefs.getObject("user_info").getPhoto());
        assertEquals(R.drawable.ic_man, 2131230927);
        assertEquals(R.drawable.ic_woman, 2131230966);
    }

    @Test public void aGalleryPictureIsCroppedIntoThePhotoFolderAndSaved() {
        activity.findViewById(R.id.choose).performClick();
        // The choose button starts a pick, and its result is the content URI of gallery image 7.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The picked image then goes to the crop action under request code 1002, with aspectX 1
        // and an output target already set.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(1002, crop.requestCode);
        assertEquals(1, crop.intent.getIntExtra("aspectX", 0));
        assertTrue(crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT) != null);
        // Save stays off until the crop returns. A crop result with no data is enough, since the
        // output target was given in the request.
        assertFalse(saveEnabled());
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertTrue(saveEnabled());
        activity.findViewById(R.id.save).performClick();
        String photo = SharedPrefs.getObject("user_info").getPhoto();
        // The saved photo must be a file in the UserPhoto folder under the storage root; the path
        // itself is the failure message.
        assertTrue(photo, photo.startsWith(StorageUtils.getRootDir() + "/trailblazer/UserPhoto/"));
    }

    @Test public void aCancelledCropOrCameraLeavesThePortrait() {
        activity.findViewById(R.id.choose).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // A cancelled crop leaves the portrait as it was, so save stays disabled.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(saveEnabled());
        // Camera permission is granted only at this point, just before the camera click.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.camera).performClick();
        // A cancelled capture changes nothing either: after a rename and a save, the stored photo
        // is still WOMAN.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        name.setText("Bob");
        activity.findViewById(R.id.save).performClick();
        assertEquals(WOMAN, SharedPrefs.getObject("user_info").getPhoto());
    }

    @Test public void leavingWithoutSavingKeepsTheStoredPhotoFile() throws Exception {
        File dir = new File(StorageUtils.getRootDir() + "/trailblazer/UserPhoto");
        dir.mkdirs();
        // 1.jpg is the saved photo; 2.jpg is a second file in the same folder.
        File stored = new File(dir, "1.jpg");
        File leftover = new File(dir, "2.jpg");
        assertTrue(stored.createNewFile() && leftover.createNewFile());
        UserInfo saved = new UserInfo("Alice");
        saved.setPhoto(stored.getPath());
        SharedPrefs.putObject("user_info", saved);
        ActivityController<PersonalInfoActivity> screen = Robolectric.buildActivity(PersonalInfoActivity.class).setup();
        // A portrait is picked and the screen is left by back without saving.
        screen.get().findViewById(R.id.man).performClick();
        screen.get().findViewById(R.id.back).performClick();
        screen.pause().stop().destroy();
        // The loop stops as soon as either file is gone, within about 4 seconds. The assertions
        // then require that 2.jpg went and 1.jpg stayed.
        for (int i = 0; i < 200 && stored.exists() && leftover.exists(); i++) {
            Thread.sleep(20);
        }
        assertTrue(stored.exists());
        assertFalse(leftover.exists());
    }

    @Test public void aCameraPhotoIsCroppedInPlaceThroughTheFileProvider() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // Capture uses request code 1000 and returns no data, so the crop that follows has to find
        // the picture from the request.
        assertEquals(1000, capture.requestCode);
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The crop reads and writes the same content URI, so the captured picture is cropped in
        // place behind a content scheme rather than a file path.
        assertEquals("content", crop.intent.getData().getScheme());
        assertEquals(crop.intent.getData(), crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }
}
