/*
 * Launch screen. It requests media scans, runs AppInitializer, then branches. On first open it
 * hands off to IntroActivity and finishes at once. Otherwise it shows its layout and asks for
 * location and storage permissions; when the base class reports the permission flow complete, it
 * opens MainActivity after 800 ms and finishes.
 */
package com.cytevel.filetransfer.ui.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import com.selrorel.cytevel.util.interstitial.InterstitialScreen;
import com.cytevel.filetransfer.util.pref.SharedPrefs;
import com.cytevel.filetransfer.util.stats.AppInitializer;
import com.trailblazer.framework.utils.ThreadUtils;
import com.trailblazer.framework.utils.log.Logger;
import com.cyterio.filetransfer.sharing.file.R;

import java.util.ArrayList;
import java.util.List;

public class SplashAppActivity extends BasePermissionActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        InterstitialScreen.initFlurry(this);
        super.onCreate(savedInstanceState);
        updateMediaStore();

        // Defaults to true, so a fresh install takes the intro path; this class never writes the
        // key, so the value only changes if something else writes it.
        boolean firstOpen = SharedPrefs.getBoolean("key_first_open", true);
        // Runs on both paths, before the branch.
        AppInitializer.getInstance().init();

        if (firstOpen) {
            Intent intent = new Intent(this, IntroActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Only the returning-user path sets a layout; the first-open path finishes without
            // one.
            setContentView(com.selrorel.cytevel.R.string.s5);
            requestPermissions();
        }
    }

    /**
     * Sends MEDIA_SCANNER_SCAN_FILE broadcasts for the external video, audio, image and generic
     * file content URIs.
     */
    private void updateMediaStore() {
        Logger.debug("updateMediaStore");
        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", MediaStore.Audio.Media.EXTERNAL_CONTENT_URI));
        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", MediaStore.Files.getContentUri("external")));
    }

    /**
     * 判断并请求权限
     */
    private void requestPermissions() {
        List<PermissionGroup> requiredPermissions = new ArrayList<>();

        PermissionGroup locationGroup = new PermissionGroup();
        locationGroup.permissions = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
        locationGroup.messageRes = R.string.txt_permission_desc_location;
        PermissionGroup storageGroup = new PermissionGroup();

        storageGroup.messageRes = R.string.txt_permission_desc_storage;
        // READ_EXTERNAL_STORAGE exists from API 16 (Jelly Bean) onward, so older versions request
        // only the write permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            storageGroup.permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        } else {
            storageGroup.permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
        }

        requiredPermissions.add(locationGroup);
        requiredPermissions.add(storageGroup);
        // Location is queued before storage, and each group carries its own explanation string.
        requestMissingPermissionsDefault(false, requiredPermissions, true);
    }

    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPermissionsComplete(int requestCode) {
        // 最后 一步，跳转
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                openMainActivity();
            }
        }, 800);
    }


}
