/*
 * Runs the app's main screen. In onCreate it builds the presenter, tab pager, toolbar, drawer and
 * bottom buttons, registers with the FileSelectionManager singleton and with a receiver for app
 * install and removal, and reads the start_main extra to choose between main mode and a direct
 * send or receive launch. Clicks go through onClick; the send and receive flows first pass
 * checkAirplaneMode, then either show a TransferPrepareDialog of available entries or go straight
 * to startTransferByMode or the receive QR screen. onDestroy undoes the registrations and, in main
 * mode, closes the hotspot.
 */
package com.cytevel.filetransfer.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selrorel.cytevel.thread.exit.ExitAppDialog;
import com.selrorel.cytevel.util.encode.ConfigNative;
import com.selrorel.cytevel.thread.ua.VersionDialog;
import com.trailblazer.framework.utils.AppContext;
import com.trailblazer.framework.utils.ThreadUtils;
import com.trailblazer.framework.utils.log.Logger;
import com.cyterio.filetransfer.sharing.file.R;
import com.cytevel.filetransfer.model.FileType.FileCategory;
import com.cytevel.filetransfer.sdk.wifi.hotspot.WifiHotspotManager;
import com.cytevel.filetransfer.ui.activities.listener.SingleClickListener;
import com.cytevel.filetransfer.ui.adapter.TransferPageAdapter;
import com.cytevel.filetransfer.ui.dialog.ConfirmDialogListener;
import com.cytevel.filetransfer.ui.dialog.ConfirmDialog;
import com.selrorel.cytevel.thread.ra.RateStarDialog;
import com.cytevel.filetransfer.ui.dialog.ResultDialog;
import com.cytevel.filetransfer.ui.dialog.SelectedFileDialog;
import com.cytevel.filetransfer.ui.dialog.TransferPrepareDialog;
import com.cytevel.filetransfer.ui.entry.ConnectInfo;
import com.cytevel.filetransfer.ui.entry.DeviceInfo;
import com.cytevel.filetransfer.ui.entry.TransferEntry;
import com.cytevel.filetransfer.ui.entry.UserInfo;
import com.cytevel.filetransfer.ui.fragment.ExplorePagerFragment;
import com.cytevel.filetransfer.ui.fragment.SearchFragment;
import com.cyterio.filetransfer.sharing.file.ui.fragment.base.BaseFragment;
import com.cytevel.filetransfer.ui.fragment.stack.FragmentStack;
import com.cytevel.filetransfer.ui.manager.FileSelectionManager;
import com.cyterio.filetransfer.sharing.file.ui.observers.AppInstallReceiver;
import com.cytevel.filetransfer.ui.factory.TabFragmentFactory;
import com.cytevel.filetransfer.ui.presenter.MainPresenter;
import com.cytevel.filetransfer.ui.view.TransferView;
import com.cytevel.filetransfer.ui.view.customview.autofit.AutoFitHelper;
import com.cytevel.filetransfer.util.NetworkUtils;
import com.cytevel.filetransfer.util.analytics.Analytics;
import com.cytevel.filetransfer.util.network.NetworkState;
import com.cytevel.filetransfer.util.pref.SharedPrefs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Main screen with the tabbed file pages, the side drawer and the send and receive buttons. The
 * intent extra "start_main" selects the mode: -1 (or absent) is the main mode, 0 leads to
 * ReceiveActivity and 1 leads to SendFileActivity.
 */
public class TransferMainActivity extends BaseNecessaryPermissionActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, TransferPrepareDialog.TransferPrepareListener, ConfirmDialogListener, FileSelectionManager.TransferListener, FileSelectionManager.TransferUpdateListener, TransferView {

    /**
     * Holds the most recently created instance. It is assigned in onCreate and reset in onDestroy.
     */
    public static TransferMainActivity mainAppActivity;
    /**
     * Returns null before any instance has run onCreate and after the instance that set the field
     * is destroyed.
     */
    public static TransferMainActivity getMainAppActivity() {
        return mainAppActivity;
    }
    /**
     * Shows the exit confirmation; onBackPressed reaches this once no drawer, fragment or
     * selection state has taken the back press.
     */
    public void initExitApp() {
        ExitAppDialog exitAppDialog = new ExitAppDialog(this);
        exitAppDialog.show();
    }

    /**
     * Request codes for the airplane-mode settings screen; onActivityResult uses them to resume
     * receiving or sending. They differ from 1000, which is used for the personal info screen.
     */
    private static final int REQUEST_CODE_AIRPLANE_SETTINGS_RECEIVE = 1101;
    private static final int REQUEST_CODE_AIRPLANE_SETTINGS_SEND = 1102;

    private DrawerLayout drawerLayout;
    private ImageView photoView;
    private TextView userNameView;
    private View shareTransferView;
    private Switch showHideSwitch;
    private View rateUsView;
    private View feedbackView;

    /**
     * -1 is main mode, 0 receive and 1 send, read from the start_main extra in onCreate;
     * startTransferByMode switches on it, and any other value makes that method open nothing.
     */
    private int startMode = -1;
    /**
     * True only when startMode is -1; decides whether selection updates are listened to and
     * whether back can restore the send and receive buttons.
     */
    private boolean isMainMode;

    private MainPresenter presenter;
    private TabFragmentFactory fragmentFactory;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TransferPageAdapter pagerAdapter;
    private Button sendButton, receiveButton, chooseFileCountButton;
    private Button sendFilesButton;
    private ImageView drawerButton, searchButton, historyButton;
    private View bgLayout;
    private View drawerHeader;

    private SearchFragment searchFragment;
    private ConfirmDialog airplaneDialog;

    /**
     * Set in onSaveInstanceState, onStart and onStop and cleared in onCreate and onResume; while
     * it is true, onBackPressed ignores the press after closing the drawer.
     */
    private boolean isInBackground;
    /**
     * Kept so showCancelSendDialog does not open a second dialog, and so onNegativeClick and
     * onPositiveClick can close it.
     */
    private ConfirmDialog cancelSendDialog;
    private SelectedFileDialog selectedFileDialog;

    private AppInstallReceiver packageReceiver;
    /**
     * Install and removal broadcasts carry a package: URI, so the filter needs the package data
     * scheme to match them. This is paired with unregisterPackageReceiver in onDestroy.
     */
    private void registerPackageReceiver() {
        packageReceiver = new AppInstallReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");
        registerReceiver(packageReceiver, intentFilter);
    }
    private void unregisterPackageReceiver() {
        unregisterReceiver(packageReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        funcAddTestDevice();

        // Published here so getMainAppActivity returns this instance from now until onDestroy.
        mainAppActivity = this;
        setContentView(R.layout.activity_main);

        VersionDialog.funcShowUpdate(this);
        ConfigNative.initBannerNormal(this);

        // Builds the pager, toolbar, drawer and buttons; this must run before
        // setBottomButtonsVisible below, which uses sendButton, receiveButton and bgLayout.
        initPresenters();

        // Registered in every mode and removed in onDestroy without a mode check.
        FileSelectionManager.getInstance().addTransferListener(this);
        FileSelectionManager.getInstance().refresh();

        // Example: an intent with start_main = 1 gives startMode 1 and isMainMode false, so the
        // send and receive buttons are hidden and a later startTransferByMode opens
        // SendFileActivity.
        startMode = getIntent().getIntExtra("start_main", -1);
        isMainMode = startMode == -1;
        if (isMainMode) {
            // Only main mode listens for selection updates; onDestroy removes this listener under
            // the same startMode == -1 test.
            FileSelectionManager.getInstance().addTransferUpdateListener(this);
        } else {
            setBottomButtonsVisible(false);
        }
        isInBackground = false;

        registerPackageReceiver();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // From here until onResume, onBackPressed returns early after closing the drawer.
        isInBackground = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After onCreate, this is the only lifecycle step that clears isInBackground, which turns
        // back handling on again.
        isInBackground = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        isInBackground = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isInBackground = true;
    }

    @Override
    protected void onPermissionsComplete(int requestCode) {
        // Only request code 1000 opens the scanner; other grants are ignored here.
        if (requestCode == 1000) {
            openScanner();
        }
    }

    @Override
    protected Collection<PermissionGroup> getRequiredPermissions() {
        PermissionGroup storagePermission = new PermissionGroup();
        storagePermission.messageRes = R.string.txt_permission_desc_storage;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            storagePermission.permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        } else {
            storagePermission.permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        return Collections.singleton(storagePermission);
    }

    private void initPresenters() {
        presenter = new MainPresenter();
        // Attaching the view lets MainPresenter call back through the TransferView interface this
        // activity implements.
        presenter.attachView(this);
        fragmentFactory = new TabFragmentFactory();

        // The order matters. setupViewPager calls presenter.bindTabLayout, so the presenter must exist
        // first. initDrawer assigns photoView and userNameView, which showUserInfo needs.
        setupViewPager();

        setupToolbar();
        initDrawer();

        initButtons();

        // Reads the saved profile; null means none is stored, and showUserInfo then leaves the
        // drawer header as laid out.
        UserInfo userInfo = SharedPrefs.getObject("user_info");
        showUserInfo(userInfo);
    }

    private void showUserInfo(final UserInfo userInfo) {
        if (userInfo != null) {
            // thumbnail(0.1f) first shows a copy at a tenth of the resolution while the full photo
            // loads.
            Glide.with(getBaseContext()).load(userInfo.getPhoto()).thumbnail(0.1f).into(photoView);
            userNameView.setText(userInfo.getName());
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    /**
     * The drawer starts locked closed, so it cannot be swiped open and opens only through the
     * drawer button. While open it is unlocked so it can be swiped shut, and it locks again when
     * closed.
     */
    private void initDrawer() {
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        Toolbar toolbar = findViewById(R.id.toolbar);

        drawerHeader = findViewById(R.id.drawer_header);
        drawerHeader.setOnClickListener(this);
        photoView = findViewById(R.id.photoView);
        userNameView = findViewById(R.id.user_name);
        shareTransferView = findViewById(R.id.share_transfer);
        shareTransferView.setOnClickListener(this);
        showHideSwitch = findViewById(R.id.show_hide_switch);
        showHideSwitch.setChecked(SharedPrefs.getBoolean("show_hide_files", true));
        showHideSwitch.setOnCheckedChangeListener(this);
        rateUsView = findViewById(R.id.rate_us);
        rateUsView.setOnClickListener(this);
        // The rate-us entry is shown only if a network is available when the drawer is built; it
        // is not updated later.
        rateUsView.setVisibility(NetworkUtils.isNetworkAvailable(this) ? View.VISIBLE : View.GONE);
        feedbackView = findViewById(R.id.feedback_transfer);
        feedbackView.setOnClickListener(this);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        };
        // The toggle's own indicator is turned off because a separate drawer ImageView opens the
        // drawer; the toggle stays for its open and close callbacks, which switch the lock mode.
        toggle.setDrawerIndicatorEnabled(false);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
    }

    public void setupViewPager() {
        viewPager = findViewById(R.id.view_pager);
        pagerAdapter = new TransferPageAdapter(getSupportFragmentManager(), fragmentFactory);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to four pages on each side of the current one alive, and the pager opens on
        // index 2 rather than on the first tab.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(2);
        // Added after setCurrentItem(2), so onPageSelected does not log the initial page.
        viewPager.addOnPageChangeListener(this);
        // Give the TabLayout the ViewPager
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        presenter.bindTabLayout(tabLayout);
    }

    private void initButtons() {
        sendButton = findViewById(R.id.file_send);
        sendButton.setOnClickListener(this);
        receiveButton = findViewById(R.id.file_receive);
        receiveButton.setOnClickListener(this);
        chooseFileCountButton = findViewById(R.id.choose_file_count);
        chooseFileCountButton.setOnClickListener(this);
        sendFilesButton = (Button) findViewById(R.id.send_files);
        // Reports the selected counts per category in the background, then starts the send flow,
        // which may stop at the airplane-mode check.
        sendFilesButton.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick() {
                Analytics.getInstance().logEvent("send", "send_click_with_selected", false);
                reportSendCounts();
                startSending();
            }
        });
        bgLayout = findViewById(R.id.bg_layout);
        drawerButton = findViewById(R.id.drawer);
        drawerButton.setOnClickListener(this);

        searchButton = findViewById(R.id.search);
        searchButton.setOnClickListener(this);
        historyButton = findViewById(R.id.history);
        historyButton.setOnClickListener(this);

        AutoFitHelper.attach(sendButton);
        AutoFitHelper.attach(receiveButton);
    }

    @Override
    public void onClick(View view) {
        // Each view given this listener in initDrawer and initButtons has a case here; send_files
        // has its own listener instead.
        switch (view.getId()) {
            case R.id.file_send:
                Analytics.getInstance().logEvent("send", "send_click", false);
                // Send does not start a transfer here: it hides the send and receive buttons and
                // shows bgLayout, and sending then starts from send_files.
                setBottomButtonsVisible(false);
                break;
            case R.id.file_receive:
                Analytics.getInstance().logEvent("receive", "receive_click", false);
                startReceiving();
                break;
            case R.id.choose_file_count:
                Analytics.getInstance().logEvent("send", "selected_file_click", false);
                showSelectedFiles();
                break;
            case R.id.drawer:
                Analytics.getInstance().logEvent("action_bar", "main_menu_click", false);
                drawerLayout.openDrawer(GravityCompat.START);
                break;
            case R.id.search:
                Analytics.getInstance().logEvent("action_bar", "main_search_click", false);
                // A new SearchFragment replaces the field on each click, and onBackPressed
                // consults only the latest one.
                searchFragment = new SearchFragment();
                addFragment(searchFragment, "SearchFragment", "SearchFragmentStack");
                break;
            case R.id.history:
                Analytics.getInstance().logEvent("action_bar", "main_received_files_click", false);
                openHistoryActivity();
                break;
            case R.id.drawer_header:
                Analytics.getInstance().logEvent("setting", "personal_info_click", false);
                openPersonalInfo();
                break;
            case R.id.share_transfer:
                Analytics.getInstance().logEvent("setting", "share_click", false);
                openShareActivity();
                break;
            case R.id.rate_us:
                Analytics.getInstance().logEvent("five_star_praise", "five_star_praise_show", false);
                RateStarDialog ratingDialog = new RateStarDialog(this);
                ratingDialog.show();
                break;
            case R.id.feedback_transfer:
                Analytics.getInstance().logEvent("feedback", "main_feedback_click", false);
                FeedbackActivity.start(this);
                break;
        }
    }

    // Returns false and asks the user to leave airplane mode while it is on
    private boolean checkAirplaneMode(final int requestCode) {
        // The settings screen is opened with requestCode, so onActivityResult resumes the matching
        // send or receive flow. That flow re-checks airplane mode and shows the dialog again if it
        // is still on.
        if (!NetworkState.getInstance().isAirplaneModeOn()) {
            return true;
        }
        // Stored in a field so onActivityResult can close it when the settings screen returns.
        airplaneDialog = new ConfirmDialog(this);
        airplaneDialog.setup(new ConfirmDialogListener() {
            @Override
            public void onNegativeClick() {
                airplaneDialog.close();
            }

            @Override
            public void onPositiveClick() {
                Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                TransferMainActivity.this.startActivityForResult(intent, requestCode);
            }
        }, getString(R.string.txt_airplane_mode_off), 4, this);
        airplaneDialog.show();
        return false;
    }

    /**
     * Keys of the selection map are FileCategory ordinals, and any key other than APK, IMAGE,
     * AUDIO or VIDEO counts as a document. Example: 3 images and 2 entries under some other key
     * log send_photo with 3 and send_document with 2, and nothing for apps, music or video.
     */
    private void reportSendCounts() {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                LongSparseArray<List<? extends DeviceInfo>> sendDataMap = FileSelectionManager.getInstance().getSelectedFiles();
                int numSelectedImages = 0;
                int numSelectedApps = 0;
                int numSelectedMusics = 0;
                int numSelectedVideos = 0;
                int numSelectedDocs = 0;
                for (int i = 0; i < sendDataMap.size(); i++) {
                    long category = sendDataMap.keyAt(i);
                    int size = sendDataMap.valueAt(i).size();
                    if (category == FileCategory.APK.ordinal()) {
                        numSelectedApps += size;
                    } else if (category == FileCategory.IMAGE.ordinal()) {
                        numSelectedImages += size;
                    } else if (category == FileCategory.AUDIO.ordinal()) {
                        numSelectedMusics += size;
                    } else if (category == FileCategory.VIDEO.ordinal()) {
                        numSelectedVideos += size;
                    } else {
                        numSelectedDocs += size;
                    }
                }
                reportSendCount(numSelectedApps, "send_apps");
                reportSendCount(numSelectedImages, "send_photo");
                reportSendCount(numSelectedMusics, "send_music");
                reportSendCount(numSelectedVideos, "send_video");
                reportSendCount(numSelectedDocs, "send_document");
            }
        });
    }

    private void reportSendCount(int count, String action) {
        // Zero counts are skipped, so only categories that were actually selected produce an
        // event.
        if (count > 0) {
            Analytics.getInstance().logEventValue("send", action, String.valueOf(count), false);
        }
    }

    private void showSelectedFiles() {
        final List<DeviceInfo> selectedFiles = FileSelectionManager.getInstance().getSelectedFileList();
        selectedFileDialog = new SelectedFileDialog(this);
        // Passes the current selection list and this activity to the dialog.
        selectedFileDialog.setData(selectedFiles, this);
        selectedFileDialog.show();
    }

    private void openPersonalInfo() {
        Intent intent = new Intent(this, PersonalInfoActivity.class);
        // Request code 1000 ties the result to the profile refresh in onActivityResult.
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from personal info reloads the profile. The airplane branches
        // below ignore resultCode and re-run their flow, which checks airplane mode again.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            UserInfo userInfo = SharedPrefs.getObject("user_info");
            if (userInfo != null) {
                showUserInfo(userInfo);
            }
        } else if (requestCode == REQUEST_CODE_AIRPLANE_SETTINGS_RECEIVE) {
            if (airplaneDialog != null) {
                airplaneDialog.close();
            }
            startReceiving();
        } else if (requestCode == REQUEST_CODE_AIRPLANE_SETTINGS_SEND) {
            if (airplaneDialog != null) {
                airplaneDialog.close();
            }
            startSending();
        }
    }

    /**
     * bgLayout always takes the opposite state. Visible buttons leave bgLayout INVISIBLE, so it
     * still takes space, and hidden buttons make it VISIBLE; onBackPressed reads that visibility
     * to tell the buttons are hidden.
     */
    private void setBottomButtonsVisible(boolean visible) {
        sendButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        receiveButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        bgLayout.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
    }

    private void openReceiveActivity() {
        Intent intent = new Intent(this, ReceiveActivity.class);
        startActivity(intent);
    }

    private void openSendActivity() {

        Intent intent = new Intent(this, SendFileActivity.class);
        startActivity(intent);
    }

    /**
     * While ReceiveActivity is active, the prepare dialog is skipped even when entries are
     * available, and the flow goes straight to startTransferByMode.
     */
    private void startSending() {
        if (!checkAirplaneMode(REQUEST_CODE_AIRPLANE_SETTINGS_SEND)) {
            return;
        }
        final List<TransferEntry> categories = collectSendTransfers();
        boolean show = categories.size() != 0 && !ReceiveActivity.active;
        if (show) {
            // Status 1 marks sending and 0 marks receiving, matching the second argument passed to
            // TransferEntry.isAvailable.
            showTransferPrepare(categories, 1);
        } else {
            startTransferByMode();
        }
    }

    /**
     * Receive has no mode check of its own: with nothing to prepare, it always opens the QR
     * screen, whatever startMode is.
     */
    private void startReceiving() {
        if (!checkAirplaneMode(REQUEST_CODE_AIRPLANE_SETTINGS_RECEIVE)) {
            return;
        }
        final List<TransferEntry> categories = collectReceiveTransfers();
        if (categories.size() != 0) {
            showTransferPrepare(categories, 0);
        } else {
            openReceiveQrcode();
        }
    }

    public void openReceiveQrcode() {
        Intent intent = new Intent(this, ReceiveQrcodeActivity.class);
        startActivity(intent);
    }

    /**
     * In main mode (-1) nothing opens yet. Camera permission is requested, and
     * onPermissionsComplete opens the scanner only when it reports request code 1000.
     */
    public void startTransferByMode() {
        switch (startMode) {
            case 0:
                openReceiveActivity();
                break;
            case 1:
                openSendActivity();
                break;
            case -1:
                requestCameraPermission();
                break;
        }
    }

    private void requestCameraPermission() {
        PermissionGroup cameraPermission = new PermissionGroup();
        cameraPermission.permissions = new String[]{Manifest.permission.CAMERA};
        cameraPermission.messageRes = R.string.txt_permission_desc_camera_scan;
        // The grant result arrives through onPermissionsComplete.
        requestMissingPermissionsDefault(false, Collections.singleton(cameraPermission), false);
    }

    private void openScanner() {
        Intent intent = new Intent(this, ScanActivity.class);
        intent.putExtra("scan_type", 0);
        startActivity(intent);
    }

    private void showTransferPrepare(List<TransferEntry> categories, int status) {
        // The status is 1 for send and 0 for receive, and this activity is passed as the dialog's
        // TransferPrepareListener.
        TransferPrepareDialog dlg = new TransferPrepareDialog();
        dlg.setData(categories, this, status);
        dlg.show(getSupportFragmentManager(), "TransferPrepareDialog");
        Analytics.getInstance().logEvent("transfer_prepare", "prepare_show", false);
    }

    /**
     * Checks entry types 4, 2, 0, 3 and 1 for sending, in that order, so available entries are
     * listed in that order. An empty list means nothing needs preparing.
     */
    private List<TransferEntry> collectSendTransfers() {
        List<TransferEntry> categories = new ArrayList<>();
        if (TransferEntry.isAvailable(4, 1)) {
            categories.add(TransferEntry.create(4));
        }
        if (TransferEntry.isAvailable(2, 1)) {
            categories.add(TransferEntry.create(2));
        }
        if (TransferEntry.isAvailable(0, 1)) {
            categories.add(TransferEntry.create(0));
        }
        if (TransferEntry.isAvailable(3, 1)) {
            categories.add(TransferEntry.create(3));
        }
        if (TransferEntry.isAvailable(1, 1)) {
            categories.add(TransferEntry.create(1));
        }
        return categories;
    }

    /**
     * Same as the send list but without type 0, which is never offered when receiving.
     */
    private List<TransferEntry> collectReceiveTransfers() {
        List<TransferEntry> categories = new ArrayList<>();
        if (TransferEntry.isAvailable(4, 0)) {
            categories.add(TransferEntry.create(4));
        }
        if (TransferEntry.isAvailable(2, 0)) {
            categories.add(TransferEntry.create(2));
        }
        if (TransferEntry.isAvailable(3, 0)) {
            categories.add(TransferEntry.create(3));
        }
        if (TransferEntry.isAvailable(1, 0)) {
            categories.add(TransferEntry.create(1));
        }
        return categories;
    }

    /**
     * Undoes what onCreate set up. The hotspot is closed and the update listener removed only in
     * main mode, matching where the listener was added.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        fragmentFactory.release();
        FileSelectionManager.getInstance().removeTransferListener(this);
        // Drops the fragments pushed in addFragment.
        FragmentStack.clear();
        if (startMode == -1) {
            WifiHotspotManager hotspotManager = WifiHotspotManager.getInstance(AppContext.get());
            if (hotspotManager != null) {
                hotspotManager.closeHotspot();
            }
            FileSelectionManager.getInstance().removeTransferUpdateListener(this);
        }
        selectedFileDialog = null;
        unregisterPackageReceiver();
        // Cleared only if the field still points at this instance, so a newer activity created
        // before this one was destroyed stays published.
        if (mainAppActivity == this)
            mainAppActivity = null;
    }

    private void openShareActivity() {
        Intent intent = new Intent(this, ShareActivity.class);
        startActivity(intent);
    }

    private void openHistoryActivity(){
        Intent intent = new Intent(this, HistoryActivity.class);
        startActivity(intent);
    }

    private void addFragment(BaseFragment fragment, String tag, String stackName) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_container, fragment, tag);
        // The fragment is registered before the commit. FragmentStack is cleared in onDestroy.
        FragmentStack.push(stackName, fragment);
        // The back stack entry is named after the class of the fragment found in view_pager; the
        // new fragment goes on top in fragment_container.
        transaction.addToBackStack(getSupportFragmentManager().findFragmentById(R.id.view_pager).getClass().getName());
        transaction.commit();
    }

    /**
     * Returns true when it used the back press to close the drawer.
     */
    private boolean closeDrawerIfOpen() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        Logger.log("onBackPressed");
        if (closeDrawerIfOpen()) {
            return;
        }
        if (isInBackground) {
            return;
        }

        if (searchFragment != null && !searchFragment.onBackPressed()) {
            return;
        }
        int position = viewPager.getCurrentItem();
        BaseFragment currFragment = fragmentFactory.getFragment(position);
        if (currFragment.onBackPressed()) {
            if (bgLayout.getVisibility() == View.VISIBLE) {
                if (!FileSelectionManager.getInstance().isIdle()) {
                    showCancelSendDialog();
                    return;
                } else if (isMainMode) {
                    setBottomButtonsVisible(true);
                    return;
                }
            }
            initExitApp();
        }
    }

    protected void showCancelSendDialog() {
        // Returns early while one is already showing, so repeated back presses do not stack
        // dialogs.
        if (cancelSendDialog != null && cancelSendDialog.isShowing()) {
            return;
        }
        cancelSendDialog = new ConfirmDialog(this);
        // This activity is the callback, so onNegativeClick and onPositiveClick below act
        // only on cancelSendDialog. The airplane dialog uses its own callback.
        cancelSendDialog.setup(this, getString(R.string.cancel_send_prompt), 2, this);
        cancelSendDialog.show();
        Analytics.getInstance().logEvent("send", "send_cancel_dialog_show", false);
    }

    @Override
    public void onNegativeClick() {
        // The negative button cancels the send by clearing the whole selection before closing the
        // dialog.
        Analytics.getInstance().logEvent("send", "send_cancel_dialog_cancel_send", false);
        FileSelectionManager.getInstance().clearSelection();
        cancelSendDialog.close();
    }

    @Override
    public void onPositiveClick() {
        // The positive button only closes the dialog and leaves the selection and the transfer as
        // they are.
        cancelSendDialog.close();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The tab title is the analytics action, so each page selection logs one event.
        Analytics.getInstance().logEvent("tab", fragmentFactory.getTabTitle(position), false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void updateSelectionCount() {
        // A count of zero or less disables both buttons and shows 0. A positive count hides send
        // and receive and shows bgLayout; for example, 3 selected gives the count button the text
        // 3 and labels the send button with the send string.
        int numSelectedFiles = FileSelectionManager.getInstance().getSelectedCount();
        if (numSelectedFiles <= 0) {
            chooseFileCountButton.setText("0");
            chooseFileCountButton.setEnabled(false);
            sendFilesButton.setEnabled(false);
            sendFilesButton.setText(R.string.choose_file_to_send);
        } else {
            setBottomButtonsVisible(false);
            chooseFileCountButton.setEnabled(true);
            chooseFileCountButton.setText(String.valueOf(numSelectedFiles));
            sendFilesButton.setEnabled(true);
            sendFilesButton.setText(R.string.send);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean visible) {
        // Saves the choice before refreshing page 0; only that page is refreshed, and only if it
        // is an ExplorePagerFragment.
        SharedPrefs.putBoolean("show_hide_files", visible);
        BaseFragment fragment = fragmentFactory.getFragment(0);
        if (fragment instanceof ExplorePagerFragment) {
            ((ExplorePagerFragment) fragment).refresh();
        }
        final String action;
        if (visible) {
            action = "hidden_file_show_enabled";
        } else {
            action = "hidden_file_show_unenabled";
        }
        Analytics.getInstance().logEvent("setting", action, false);
    }

    @Override
    public void onTransferBegin() {

    }

    @Override
    public void onTransferError() {

    }

    @Override
    public void onTransferCancel() {

    }

    @Override
    public void onConnectResult(ConnectInfo result) {
        // The result dialog appears only for an uncancelled result with a non-zero transfer id and
        // a non-zero result code; null or any zero value shows nothing.
        if (result != null && !result.cancelled && result.transferId != 0 && result.resultCode != 0) {
            Analytics.getInstance().logEvent("receive", "receive_result_show", false);
            ResultDialog resultDialog = new ResultDialog(this);
            resultDialog.setData(this, result);
            resultDialog.show();
        }
    }

    @Override
    public void onTransferEnd() {

    }

    @Override
    public void onDeviceAdded(DeviceInfo entry) {

    }

    @Override
    public void onDeviceRemoved(DeviceInfo entry) {

    }

    @Override
    public void onHotspotReady() {

    }

    @Override
    public void onPeerFound() {

    }

    @Override
    public void onPeerLost() {

    }

    @Override
    public void onStartTransfer() {
        // The prepare step has finished, so startMode now decides what opens next.
        startTransferByMode();
    }

    @Override
    public void onOpenReceiveQrcode() {
        openReceiveQrcode();
    }

    public void funcAddTestDevice(){
    }
}
