/*
 * Lets the user edit a stored profile name and portrait, then writes the result back to shared
 * preferences under the "user_info" key. onCreate loads the saved profile into the views and into
 * a working copy. Editing the name, or choosing a built-in portrait, a gallery image or a camera
 * shot, updates photoPath and the two changed flags, and those flags decide whether the save
 * button is enabled. Gallery and camera images both pass through a crop step, and the crop's
 * output file in photoDir becomes photoPath only when the crop succeeds. Saving checks the name,
 * logs analytics for what differs from the saved profile, stores the copy and finishes; on
 * destroy, leftover files in photoDir are removed on a background thread.
 */
package com.cytevel.filetransfer.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selrorel.cytevel.R;
import com.cytevel.filetransfer.ui.entry.UserInfo;
import com.cytevel.filetransfer.util.PhotoPicker;
import com.cytevel.filetransfer.util.StorageUtils;
import com.cytevel.filetransfer.util.ToastUtils;
import com.cytevel.filetransfer.util.analytics.Analytics;
import com.cytevel.filetransfer.util.pref.SharedPrefs;
import com.trailblazer.framework.utils.FileUtils;
import com.trailblazer.framework.utils.ThreadUtils;

import java.io.File;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PersonalInfoActivity extends BasePermissionActivity implements View.OnClickListener{

    private Button saveButton;
    private ImageView backButton, manIcon, womanIcon, chooseIcon, cameraIcon, photoView;
    private EditText nameEdit;
    private TextView titleView;
    /**
     * savedUserInfo is the profile as stored when the screen opened and is the baseline for every
     * change check; editedUserInfo is the working copy that saveUserInfo stores.
     */
    private UserInfo savedUserInfo, editedUserInfo;
    /**
     * Portrait chosen on this screen, either a resource URI string or a file path; it is compared
     * with the saved photo to set portraitChanged.
     */
    private String photoPath;
    /** Where the camera or the crop writes; it becomes photoPath once the crop succeeds. */
    private String cropPath;
    /**
     * Camera and crop output is written here. On destroy, every file in this folder except the
     * stored profile's photo file is deleted.
     */
    private String photoDir = StorageUtils.getRootDir() + File.separator + "trailblazer" + File.separator +"UserPhoto";
    /**
     * True when the last picture came from the camera rather than the gallery; it only picks which
     * analytics event trackChanges logs.
     */
    private boolean photoFromCamera = false;
    /**
     * nameChanged and portraitChanged together decide whether the save button is enabled.
     */
    private boolean nameChanged = false;
    private boolean portraitChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.string.google_api_key);
        bindViews();
        loadUserInfo();
        // The folder must exist before the camera or the crop writes into it.
        FileUtils.createDir(photoDir);
    }

    /**
     * Reads the stored profile and seeds the working copy with the device model passed to its
     * constructor. When a profile exists, its photo and name are shown, the cursor goes to the end
     * of the name, a watcher is added and the copy takes the saved name and photo; with no stored
     * profile none of this happens.
     */
    private void loadUserInfo(){
        savedUserInfo = SharedPrefs.getObject("user_info");
        editedUserInfo = new UserInfo(Build.MODEL);
        if(savedUserInfo!=null){
            Glide.with(getBaseContext()).load(savedUserInfo.getPhoto()).thumbnail(0.1F).into(photoView);
            String name = savedUserInfo.getName();
            nameEdit.setText(name);
            nameEdit.setSelection(name.length());
            nameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // A pure deletion reports count 0 and is skipped.
                    if (count >= 1) {//是否有新输入的字符
                        // Takes every character put in at start, also where it replaced a selection.
                        int selectedBegin = start;
                        int selectedEnd = start+count;
                        CharSequence inserted = s.subSequence(selectedBegin, selectedEnd);//获取新输入的字符
                        // The whole inserted run is removed, not only the characters that match.
                        if (containsEmoji(inserted.toString())) {
                            ((SpannableStringBuilder) s).delete(selectedBegin, selectedEnd);//删除
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Compared against the stored name rather than the previous text, so typing a
                    // change and then undoing it disables the save button again.
                    nameChanged = !TextUtils.equals(s.toString(),savedUserInfo.getName());
                    updateSaveButton();
                }
            });
            photoPath = savedUserInfo.getPhoto();
            editedUserInfo.setName(savedUserInfo.getName());
            editedUserInfo.setPhoto(savedUserInfo.getPhoto());
        }
    }

    /**
     * Returns true as soon as the pattern finds one match anywhere in text; an empty string has no
     * match and returns false.
     */
    private boolean containsEmoji(String text) {
        Pattern p = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\uD83E\uDC00-\uD83E\uDFFF]|[\u2100-\u32FF]|[0-\u007F][\u20D0-\u20FF]|[\u0080-\u00FF]");
        Matcher matcher = p.matcher(text);
        if (matcher.find())
            return true;
        return false;
    }

    /**
     * Looks up each view, sets the toolbar title, and routes clicks on back, both portraits,
     * gallery, camera, save and the name field to onClick.
     */
    private void bindViews(){
        photoView = (ImageView)findViewById(com.cyterio.filetransfer.sharing.file.R.id.person_photo);
        backButton = (ImageView)findViewById(com.cyterio.filetransfer.sharing.file.R.id.back);
        titleView = (TextView)findViewById(com.cyterio.filetransfer.sharing.file.R.id.toolbar_title);
        titleView.setText(com.cyterio.filetransfer.sharing.file.R.string.person_info_title);
        backButton.setOnClickListener(this);
        manIcon = (ImageView)findViewById(com.cyterio.filetransfer.sharing.file.R.id.man);
        manIcon.setOnClickListener(this);
        womanIcon = (ImageView)findViewById(com.cyterio.filetransfer.sharing.file.R.id.woman);
        womanIcon.setOnClickListener(this);
        chooseIcon = (ImageView)findViewById(com.cyterio.filetransfer.sharing.file.R.id.choose);
        chooseIcon.setOnClickListener(this);
        cameraIcon = (ImageView)findViewById(com.cyterio.filetransfer.sharing.file.R.id.camera);
        cameraIcon.setOnClickListener(this);
        saveButton = (Button)findViewById(com.cyterio.filetransfer.sharing.file.R.id.save);
        saveButton.setOnClickListener(this);
        nameEdit = (EditText)findViewById(com.cyterio.filetransfer.sharing.file.R.id.edit_name);
        nameEdit.setOnClickListener(this);
    }

    /**
     * portraitChanged is recomputed on every call, while nameChanged is only updated by the name
     * watcher. Example: picking the built-in portrait the profile already uses makes
     * portraitChanged false, so the button stays disabled unless the name also differs.
     */
    private void updateSaveButton(){
        portraitChanged = !TextUtils.equals(photoPath,savedUserInfo.getPhoto());
        saveButton.setEnabled(nameChanged || portraitChanged);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case com.cyterio.filetransfer.sharing.file.R.id.back:
                finish();
                break;
            case com.cyterio.filetransfer.sharing.file.R.id.man:
                // A built-in portrait is stored as a resource URI string; trackChanges compares
                // against these same strings to tell which one was chosen.
                photoPath = "android.resource://com.selrorel.shareapps/2131230927";
                photoView.setImageResource(com.cyterio.filetransfer.sharing.file.R.drawable.ic_man);
                updateSaveButton();
                break;
            case com.cyterio.filetransfer.sharing.file.R.id.woman:
                photoPath = "android.resource://com.selrorel.shareapps/2131230966";
                photoView.setImageResource(com.cyterio.filetransfer.sharing.file.R.drawable.ic_woman);
                updateSaveButton();
                break;
            case com.cyterio.filetransfer.sharing.file.R.id.choose:
                // The gallery result comes back to onActivityResult with request code 1001.
                PhotoPicker.pickFromGallery(this, 1001);
                break;
            case com.cyterio.filetransfer.sharing.file.R.id.camera:
                // The camera opens later, from onPermissionsComplete, once the permission request
                // completes.
                requestCameraPermission();
                break;
            case com.cyterio.filetransfer.sharing.file.R.id.save:
                saveUserInfo();
                break;
        }
    }

    private void requestCameraPermission(){
        BasePermissionActivity.PermissionGroup group = new BasePermissionActivity.PermissionGroup();
        group.permissions = new String[]{Manifest.permission.CAMERA};
        group.messageRes = com.cyterio.filetransfer.sharing.file.R.string.txt_permission_desc_camera;
        requestMissingPermissionsDefault(false, Collections.singleton(group), false);
    }

    private void saveUserInfo(){
        String name = nameEdit.getText().toString();
        // Checking the trimmed name also rejects input made only of spaces, such as "   ".
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
            ToastUtils.showMessage(com.cyterio.filetransfer.sharing.file.R.string.txt_user_name_canot_empty);
            return;
        }
        editedUserInfo.setName(name);
        // An empty photoPath keeps whatever photo the working copy already holds.
        if(!TextUtils.isEmpty(photoPath)){
            editedUserInfo.setPhoto(photoPath);
        }
        // Analytics run before the store, comparing with savedUserInfo, which still holds the
        // profile read when the screen opened.
        trackChanges(editedUserInfo);
        SharedPrefs.putObject("user_info",editedUserInfo);
        // RESULT_OK tells the caller the profile was updated.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Logs a name event when the name differs from the saved one, and at most one portrait event
     * when the photo differs: male or female for the two built-in resource URIs, otherwise camera
     * or gallery according to photoFromCamera.
     */
    private void trackChanges(UserInfo userInfo){
        if(!TextUtils.equals(userInfo.getName(),savedUserInfo.getName())){
            Analytics.getInstance().logEvent("setting","personal_modify_user_name",false);
        }
        if(!TextUtils.equals(userInfo.getPhoto(),savedUserInfo.getPhoto())){
            if(TextUtils.equals(userInfo.getPhoto(), "android.resource://com.selrorel.shareapps/2131230927")){
                Analytics.getInstance().logEventValue("setting", "personal_modify_portrait", "male", false);
            }else if(TextUtils.equals(userInfo.getPhoto(), "android.resource://com.selrorel.shareapps/2131230966")){
                Analytics.getInstance().logEventValue("setting", "personal_modify_portrait", "female", false);
            }else{
                if(photoFromCamera){
                    Analytics.getInstance().logEvent("setting","personal_upload_portrait_camera",false);
                }else{
                    Analytics.getInstance().logEvent("setting","personal_upload_portrait_photos",false);
                }
            }
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Cleanup runs on a background thread so file deletion does not block the main thread.
        deleteOldPhotosLater();
    }

    private void deleteOldPhotosLater(){
        ThreadUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                deleteOldPhotos();
            }
        });
    }

    private void deleteOldPhotos(){
        File photoDirFile = new File(photoDir);
        File[] photos = photoDirFile.listFiles();
        // Nothing is deleted when the folder is missing or empty, or when the working copy has no
        // photo.
        if(photoDirFile.exists() && photoDirFile.isDirectory() && photos.length>0 && !TextUtils.isEmpty(editedUserInfo.getPhoto())){
            File userPhoto = new File(editedUserInfo.getPhoto());
            // If the stored photo is not an existing file, such as a resource URI, no name matches and
            // every file in the folder is removed.
            String userPhotoName = "";
            if(userPhoto.exists()){
                userPhotoName = userPhoto.getName();
            }
            for (File photo : photos) {
                String photoName = photo.getName();
                // The file to keep is matched by name only.
                if(photo.exists() && !photoName.equals(userPhotoName)){
                    photo.delete();
                }
            }
        }
    }

    @Override
    protected void onPermissionsComplete(int requestCode) {
        // A timestamped name makes each capture a new file. cropPath is set before capture
        // because the result and the crop both use it.
        cropPath = photoDir + "/" + System.currentTimeMillis() + ".jpg";
        PhotoPicker.takePhoto(this,1000,cropPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);
        if(requestCode == 1000 && resultCode == RESULT_OK){
            // The camera wrote into cropPath, and the crop reads from and writes back to that same
            // file.
            File file = new File(cropPath);
            Uri uri =  Uri.fromFile(file);
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
                uri = FileProvider.getUriForFile(this, "com.cytevel.filetransfer.fileprovider", file);
            }
            // The crop result returns with request code 1002.
            PhotoPicker.cropPhoto(this, uri, cropPath,1002, 1, 1);
            photoFromCamera = true;
        }

        if(requestCode == 1001 && resultCode == RESULT_OK){
            // A gallery image gets a fresh timestamped output path before it is cropped.
            cropPath = photoDir + "/" + System.currentTimeMillis() + ".jpg";
            PhotoPicker.cropPhoto(this, intent.getData(), cropPath,1002, 1, 1);
            photoFromCamera = false;
            // photoPath is not changed yet, so this call leaves the button state as it was.
            updateSaveButton();
        }

        if(requestCode == 1002 && resultCode == RESULT_OK){
            // Takes and shows the cropped file only after the crop succeeds.
            photoPath = cropPath;
            Glide.with(this).load(photoPath).thumbnail(0.1F).into(photoView);
            updateSaveButton();
        }
    }
}
