/*
 * Hosts the app's main screen: a tabbed ViewPager of file pages, a navigation drawer, send/receive
 * buttons and a bottom bar that shows how many files are selected. onCreate builds the presenter,
 * pager, toolbar, drawer and buttons in that order, and only then registers with the
 * FileSelectionManager singleton, whose count changes drive updateSelectionCount. The "start_main"
 * intent extra sets startMode. That mode decides whether the send/receive buttons appear at start
 * and what startTransferByMode opens: a camera permission request, ReceiveFileActivity or
 * SendFileActivity. Sending and receiving both pass an airplane-mode check and, when TransferEntry
 * reports preparation steps, a TransferPrepareDialog before the transfer screen. onDestroy undoes
 * the listener and receiver registrations made in onCreate.
 */
package com.cytevel.filetransfer.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selrorel.cytevel.thread.exit.ExitAppDialog;
import com.selrorel.cytevel.thread.ma.ConvertAppUtils;
import com.selrorel.cytevel.thread.ra.RateStarDialog;
import com.selrorel.cytevel.thread.ua.VersionDialog;
import com.selrorel.cytevel.util.encode.ConfigNative;
import com.selrorel.cytevel.util.interstitial.InterstitialScreen;
import com.selrorel.cytevel.util.removeads.RemoveAdDialog;
import com.selrorel.cytevel.util.utils.AnimGeneral;
import com.cytevel.filetransfer.model.FileType;
import com.cytevel.filetransfer.sdk.wifi.hotspot.WifiHotspotManager;
import com.cytevel.filetransfer.ui.activities.listener.SingleClickListener;
import com.cytevel.filetransfer.ui.adapter.TransferPageAdapter;
import com.cytevel.filetransfer.ui.factory.TabFragmentFactory;
import com.cytevel.filetransfer.ui.dialog.ConfirmDialog;
import com.cytevel.filetransfer.ui.dialog.ConfirmDialogListener;
import com.cytevel.filetransfer.ui.dialog.ResultDialog;
import com.cytevel.filetransfer.ui.dialog.SelectedFileDialog;
import com.cytevel.filetransfer.ui.dialog.TransferPrepareDialog;
import com.cytevel.filetransfer.ui.manager.FileSelectionManager;
import com.cytevel.filetransfer.ui.entry.ConnectInfo;
import com.cytevel.filetransfer.ui.entry.DeviceInfo;
import com.cytevel.filetransfer.ui.entry.TransferEntry;
import com.cytevel.filetransfer.ui.entry.UserInfo;
import com.cytevel.filetransfer.ui.fragment.ExplorePagerFragment;
import com.cytevel.filetransfer.ui.fragment.SearchFragment;
import com.cytevel.filetransfer.ui.fragment.stack.FragmentStack;
import com.cyterio.filetransfer.sharing.file.ui.fragment.ContactsFragment;
import com.cyterio.filetransfer.sharing.file.ui.fragment.base.BaseFragment;
import com.cyterio.filetransfer.sharing.file.ui.observers.AppInstallReceiver;
import com.cytevel.filetransfer.ui.presenter.MainPresenter;
import com.cytevel.filetransfer.ui.view.TransferView;
import com.cytevel.filetransfer.ui.view.customview.autofit.AutoFitHelper;
import com.cytevel.filetransfer.util.analytics.Analytics;
import com.cytevel.filetransfer.util.NetworkUtils;
import com.cytevel.filetransfer.util.network.NetworkState;
import com.cytevel.filetransfer.util.pref.SharedPrefs;
import com.trailblazer.framework.utils.AppContextHolder;
import com.trailblazer.framework.utils.ThreadUtils;
import com.trailblazer.framework.utils.log.Logger;
import com.cyterio.filetransfer.sharing.file.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * ConfirmDialogListener is implemented for the cancel-send dialog only, so the onNegativeClick and
 * onPositiveClick below belong to that dialog; the airplane-mode dialog uses its own anonymous
 * listener.
 */
public class MainActivity extends BaseNecessaryPermissionActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        TransferPrepareDialog.TransferPrepareListener,
        ConfirmDialogListener,
        FileSelectionManager.TransferListener,
        FileSelectionManager.TransferUpdateListener,
        TransferView {

    /**
     * Set in onCreate, so it refers to the most recently created instance; reset in onDestroy.
     */
    public static MainActivity mainAppActivity;
    /**
     * True when the activity started without the "start_main" extra (startMode -1). Only then is
     * the selection-count listener registered at start and the send/receive buttons kept visible,
     * and only then can a back press bring those buttons back.
     */
    private boolean isMainStart;
    /**
     * Set false in onCreate and onResume, and true in onStart, onStop and onSaveInstanceState;
     * onBackPressed ignores the press while it is true.
     */
    private boolean isInBackground;
    private MainPresenter presenter;
    private TabFragmentFactory fragmentFactory;
    private SearchFragment searchFragment;
    private AppInstallReceiver installReceiver;
    /**
     * -1 is the main launch and leads to the camera permission request in startTransferByMode. 0
     * opens ReceiveFileActivity and 1 opens SendFileActivity; any other value makes
     * startTransferByMode do nothing.
     */
    private int startMode = -1;
    private SelectedFileDialog selectedFileDialog;
    /**
     * Kept so showCancelSendDialog can avoid stacking a second dialog while one is showing, and so
     * this activity's own onNegativeClick/onPositiveClick can close it.
     */
    private ConfirmDialog cancelSendDialog;
    /**
     * Kept so onActivityResult can close it on return from the airplane-mode settings screen for
     * request 1101 or 1102.
     */
    private ConfirmDialog airplaneModeDialog;
    private DrawerLayout drawerLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TransferPageAdapter pageAdapter;
    private Button sendButton;
    private Button receiveButton;
    private Button chooseFileCountButton;
    private Button sendFilesButton;
    /**
     * VISIBLE whenever the send/receive buttons are hidden and INVISIBLE when they show;
     * onBackPressed reads its visibility to tell which of the two screen states is active.
     */
    private View bgLayout;
    private View drawerHeader;
    private View shareTransferView;
    private Switch showHideSwitch;
    private View rateUsView;
    private View feedbackView;
    private ImageView photoView;
    private ImageView drawerIcon;
    private ImageView searchIcon;
    private ImageView historyIcon;
    private TextView userNameView;
    /**
     * Returns null before the first onCreate and after the recorded instance has been destroyed.
     */
    public static MainActivity getMainAppActivity() {
        return mainAppActivity;
    }

    /**
     * The View parameter is not used; the method only opens the more-apps screen for this
     * activity.
     */
    public void funcMA(View view) {
        ConvertAppUtils.showMoreApp(this);
    }
    /**
     * Reached from onBackPressed once no drawer, page, active transfer or send/receive state has
     * taken the press, so the app asks before leaving instead of finishing directly.
     */
    public void funcExitApp() {
        ExitAppDialog exitAppDialog = new ExitAppDialog(this);
        exitAppDialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        InterstitialScreen.funcShowInterstitial(this, "run_app");
        super.onCreate(savedInstanceState);
        funcAddTestDevice();
        mainAppActivity = this;
        setContentView(com.selrorel.cytevel.R.string.gcm_defaultSenderId);
        //btn RM MA
        AnimGeneral.funcShowRM(this);
        AnimGeneral.funcShowMA(this);
        //banner
        ConfigNative.initBannerNormal(this);


        // initData must run before the FileSelectionManager registration below, because
        // updateSelectionCount and the other callbacks write to buttons that setupButtons looks
        // up.
        initData();
        FileSelectionManager.getInstance().addTransferListener(this);
        FileSelectionManager.getInstance().refresh();
        // A missing extra gives -1, which is the main launch.
        startMode = getIntent().getIntExtra("start_main", -1);
        isMainStart = (startMode == -1);
        if (isMainStart) {
            FileSelectionManager.getInstance().addTransferUpdateListener(this);
        } else {
            // A launch for a specific mode hides the send/receive buttons at once, and the update
            // listener is not added; onDestroy removes it only for startMode -1, matching this
            // branch.
            setSendReceiveVisible(false);
        }
        isInBackground = false;
        // Registered once per instance here and unregistered in onDestroy.
        registerInstallReceiver();

        VersionDialog.funcShowUpdate(this);
    }

    /**
     * Listens for packages being added or removed. The "package" data scheme is required because
     * these broadcasts carry a package: URI, and a filter with actions but no data scheme would
     * not match them.
     */
    private void registerInstallReceiver() {
        installReceiver = new AppInstallReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");
        registerReceiver(installReceiver, intentFilter);
    }

    private void unregisterInstallReceiver() {
        unregisterReceiver(installReceiver);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // After state is saved, committing fragment transactions throws IllegalStateException; the
        // flag makes onBackPressed return early until onResume clears it.
        isInBackground = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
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

    /**
     * Supplies the storage group the base activity requests. READ_EXTERNAL_STORAGE exists as a
     * constant only from API 16 (JELLY_BEAN), so older devices are asked only for
     * WRITE_EXTERNAL_STORAGE.
     */
    @Override
    protected Collection<PermissionGroup> getRequiredPermissions() {
        PermissionGroup group = new PermissionGroup();
        group.messageRes = R.string.txt_permission_desc_storage;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            group.permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        } else {
            group.permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        // A single group, so storage is asked for in one prompt with one rationale message.
        return Collections.singleton(group);
    }

    /**
     * Order matters. The presenter is attached first because setupViewPager calls
     * presenter.bindTabLayout, and the factory must exist before the page adapter receives it.
     * setupDrawer must run before showUserInfo, which writes to photoView and userNameView found
     * there.
     */
    private void initData() {
        presenter = new MainPresenter();
        presenter.attachView(this);
        fragmentFactory = new TabFragmentFactory();
        setupViewPager();
        setupToolbar();
        setupDrawer();
        setupButtons();
        showUserInfo(SharedPrefs.getObject("user_info"));
    }

    /**
     * Does nothing when no profile is stored, so the drawer header keeps its layout defaults.
     * thumbnail(0.1f) makes Glide show a tenth-size copy first while the full photo loads.
     */
    private void showUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            Glide.with(getBaseContext()).load(userInfo.getPhoto())
                    .thumbnail(0.1f)
                    .into(photoView);
            userNameView.setText(userInfo.getName());
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    /**
     * The drawer starts locked closed, so a swipe cannot open it; openDrawer from the drawer icon
     * still can. The toggle callbacks unlock it while it is open so it can be swiped shut, and
     * lock it again once it has closed.
     */
    private void setupDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        Toolbar toolbar = findViewById(R.id.toolbar);
        drawerHeader = findViewById(R.id.drawer_header);
        drawerHeader.setOnClickListener(this);
        photoView = findViewById(R.id.photoView);
        userNameView = findViewById(R.id.user_name);
        shareTransferView = findViewById(R.id.share_transfer);
        shareTransferView.setOnClickListener(this);
        showHideSwitch = findViewById(R.id.show_hide_switch);
        // Defaults to showing hidden files when no preference is saved. The listener is attached
        // after setChecked, so restoring the saved value does not fire onCheckedChanged or its
        // analytics event.
        showHideSwitch.setChecked(SharedPrefs.getBoolean("show_hide_files", true));
        showHideSwitch.setOnCheckedChangeListener(this);
        rateUsView = findViewById(R.id.rate_us);
        rateUsView.setOnClickListener(this);
        // The network is checked once, during drawer setup; later connectivity changes do not show
        // or hide the rate-us entry.
        rateUsView.setVisibility(NetworkUtils.isNetworkAvailable(this) ? View.VISIBLE : View.GONE);
        feedbackView = findViewById(R.id.feedback_transfer);
        feedbackView.setOnClickListener(this);

        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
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

        // Hides the toggle's own hamburger icon; the separate drawer ImageView opens the drawer,
        // and the toggle is kept for its open and close callbacks.
        actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
    }

    /**
     * Up to 4 pages on each side of the current one stay alive, so switching tabs does not
     * recreate their fragments. The pager opens on index 2. Because setCurrentItem runs before
     * this activity is added as page listener, the first page gives no tab analytics event and no
     * contacts permission request.
     */
    public void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pageAdapter = new TransferPageAdapter(getSupportFragmentManager(), fragmentFactory);
        viewPager.setAdapter(pageAdapter);
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(2);
        viewPager.addOnPageChangeListener(this);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        presenter.bindTabLayout(tabLayout);
    }

    /**
     * Wires the bar and action-bar buttons to onClick. sendFilesButton is the exception: it gets
     * its own SingleClickListener that logs the click, reports the counts per category and starts
     * the send flow.
     */
    private void setupButtons() {
        sendButton = (Button) findViewById(R.id.file_send);
        sendButton.setOnClickListener(this);
        receiveButton = (Button) findViewById(R.id.file_receive);
        receiveButton.setOnClickListener(this);
        chooseFileCountButton = (Button) findViewById(R.id.choose_file_count);
        chooseFileCountButton.setOnClickListener(this);
        sendFilesButton = (Button) findViewById(R.id.send_files);
        sendFilesButton.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick() {
                Analytics.getInstance().trackEvent("send", "send_click_with_selected", false);
                // The counts are gathered on a background thread, so this report can finish after
                // onSendClicked has already run.
                reportSelectedFileCounts();
                onSendClicked();
            }
        });
        bgLayout = findViewById(R.id.bg_layout);
        drawerIcon = (ImageView) findViewById(R.id.drawer);
        drawerIcon.setOnClickListener(this);
        searchIcon = (ImageView) findViewById(R.id.search);
        searchIcon.setOnClickListener(this);
        historyIcon = (ImageView) findViewById(R.id.history);
        historyIcon.setOnClickListener(this);
        AutoFitHelper.attach(sendButton);
        AutoFitHelper.attach(receiveButton);
    }

    /**
     * Pressing send only hides the send/receive buttons so files can be picked from the pages; the
     * actual send starts from sendFilesButton. Pressing receive goes straight into the
     * airplane-mode check and the prepare flow.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.file_send:
                Analytics.getInstance().trackEvent("send", "send_click", false);
                setSendReceiveVisible(false);
                break;
            case R.id.file_receive:
                Analytics.getInstance().trackEvent("receive", "receive_click", false);
                onReceiveClicked();
                break;
            case R.id.choose_file_count:
                Analytics.getInstance().trackEvent("send", "selected_file_click", false);
                showSelectedFiles();
                break;
            case R.id.drawer:
                Analytics.getInstance().trackEvent("action_bar", "main_menu_click", false);
                drawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.search:
                Analytics.getInstance().trackEvent("action_bar", "main_search_click", false);
                // A new SearchFragment is built on each tap. The field keeps only the latest one,
                // which onBackPressed consults.
                searchFragment = new SearchFragment();
                addFragment(searchFragment, "SearchFragment", "SearchFragmentStack");
                break;
            case R.id.history:
                Analytics.getInstance().trackEvent("action_bar", "main_received_files_click", false);
                openHistory();
                break;
            case R.id.drawer_header:
                Analytics.getInstance().trackEvent("setting", "personal_info_click", false);
                openPersonalInfo();
                break;
            case R.id.share_transfer:
                Analytics.getInstance().trackEvent("setting", "share_click", false);
                openShare();
                break;
            case R.id.rate_us:
                new RateStarDialog(this).show();
                break;
            case R.id.feedback_transfer:
                Analytics.getInstance().trackEvent("feedback", "main_feedback_click", false);
                FeedbackActivity.start(this);
                break;
        }
    }

    /**
     * check the setting of airplane mode
     * @return true if switched off
     */
    private boolean checkAirplaneMode(final int requestCode) {
        // When airplane mode is on, a dialog is shown and false is returned so the caller stops.
        // Its confirm button opens the system airplane-mode settings with requestCode.
        // onActivityResult then closes the dialog for 1101 or 1102 and reruns receive or send,
        // which calls this check again.
        if (NetworkState.getInstance().isAirplaneModeOn()) {
            airplaneModeDialog = new ConfirmDialog(this);
            airplaneModeDialog.setup(new ConfirmDialogListener() {
                @Override
                public void onNegativeClick() {
                    airplaneModeDialog.close();
                }

                @Override
                public void onPositiveClick() {
                    Intent intent = new Intent(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // Only the request code matters on return; onActivityResult does not look at
                    // the result code for these requests.
                    startActivityForResult(intent, requestCode);
                }
            }, getString(R.string.txt_airplane_mode_off), 4, this);
            airplaneModeDialog.show();
            return false;
        }
        return true;
    }

    /**
     * Selected files are keyed by category ordinal. APK, IMAGE, AUDIO and VIDEO each have a
     * counter, and every other key is counted as a document. Example: IMAGE with 3 files plus one
     * other category with 2 reports send_photo=3 and send_document=2, and reportFileCount drops
     * the three zero counters.
     */
    private void reportSelectedFileCounts() {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                LongSparseArray<List<? extends DeviceInfo>> selectedFiles = FileSelectionManager.getInstance().getSelectedFiles();
                int appCount = 0;
                int photoCount = 0;
                int musicCount = 0;
                int videoCount = 0;
                int documentCount = 0;
                for (int i = 0; i < selectedFiles.size(); i++) {
                    // keyAt returns a long, and each int ordinal widens to long for the
                    // comparisons below.
                    long type = selectedFiles.keyAt(i);
                    int count = selectedFiles.valueAt(i).size();
                    if (type == FileType.FileCategory.APK.ordinal()) {
                        appCount += count;
                    } else if (type == FileType.FileCategory.IMAGE.ordinal()) {
                        photoCount += count;
                    } else if (type == FileType.FileCategory.AUDIO.ordinal()) {
                        musicCount += count;
                    } else if (type == FileType.FileCategory.VIDEO.ordinal()) {
                        videoCount += count;
                    } else {
                        documentCount += count;
                    }
                }
                reportFileCount(appCount, "send_apps");
                reportFileCount(photoCount, "send_photo");
                reportFileCount(musicCount, "send_music");
                reportFileCount(videoCount, "send_video");
                reportFileCount(documentCount, "send_document");
            }
        });
    }

    /**
     * A count of zero is never sent, so a category shows up in analytics only when at least one
     * file of it was selected.
     */
    private void reportFileCount(int count, String action) {
        if (count > 0) {
            Analytics.getInstance().trackEventWithValue("send", action, String.valueOf(count), false);
        }
    }

    /**
     * A new dialog is built on each tap; the field holds only the latest one and is set to null in
     * onDestroy.
     */
    private void showSelectedFiles() {
        List<DeviceInfo> deviceInfos = FileSelectionManager.getInstance().getSelectedFileList();
        selectedFileDialog = new SelectedFileDialog(this);
        selectedFileDialog.setData(deviceInfos, this);
        selectedFileDialog.show();
    }

    /**
     * Request code 1000 lets onActivityResult reload the stored profile into the drawer when this
     * screen returns RESULT_OK.
     */
    private void openPersonalInfo() {
        Intent intent = new Intent(this, PersonalInfoActivity.class);
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes first to the remove-ads billing handler and then to the base class,
        // and is then dispatched by request code. 1000 refreshes the drawer profile. 1101 and 1102
        // come back from airplane-mode settings, and checkAirplaneMode decides again whether the
        // flow can go on.
        RemoveAdDialog.setBillingProcessHandle(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            UserInfo userInfo = SharedPrefs.getObject("user_info");
            if (userInfo != null) {
                showUserInfo(userInfo);
            }
        } else if (requestCode == 1101) { // receive
            if (airplaneModeDialog != null) {
                airplaneModeDialog.close();
            }
            onReceiveClicked();
        } else if (requestCode == 1102) { // send
            if (airplaneModeDialog != null) {
                airplaneModeDialog.close();
            }
            onSendClicked();
        }
    }

    /**
     * Two screen states. With show true, the buttons are VISIBLE and bgLayout is INVISIBLE, so it
     * still takes its space. With show false, the buttons are GONE and bgLayout is VISIBLE.
     */
    private void setSendReceiveVisible(boolean show) {
        sendButton.setVisibility(show ? View.VISIBLE : View.GONE);
        receiveButton.setVisibility(show ? View.VISIBLE : View.GONE);
        bgLayout.setVisibility(show? View.INVISIBLE : View.VISIBLE);
    }

    private void openReceiveFile() {
        Intent intent = new Intent(this, ReceiveFileActivity.class);
        startActivity(intent);
    }

    private void openSendFile() {
        Intent intent = new Intent(this, SendFileActivity.class);
        startActivity(intent);
    }

    /**
     * The prepare dialog (type 1) appears only when there are send steps and ReceiveFileActivity
     * is not running; otherwise the step chosen by startMode follows directly.
     */
    private void onSendClicked() {
        if (!checkAirplaneMode(1102)) {
            return;
        }
        List<TransferEntry> items = getSendItems();
        if (items.size() != 0 && !ReceiveFileActivity.isRunning) {
            showTransferPrepare(items, 1);
        } else {
            startTransferByMode();
        }
    }

    /**
     * With no pending receive steps, the QR-code receive screen opens straight away. Otherwise the
     * prepare dialog (type 0) is shown, and its listener can later call onOpenReceiveQrcode or
     * onStartTransfer.
     */
    private void onReceiveClicked() {
        if (!checkAirplaneMode(1101)) {
            return;
        }
        List<TransferEntry> items = getReceiveItems();
        if (items.size() != 0) {
            showTransferPrepare(items, 0);
        } else {
            openReceiveQrcode();
        }
    }

    public void openReceiveQrcode() {
        Intent intent = new Intent(this, ReceiveQrcodeActivity.class);
        startActivity(intent);
    }

    /**
     * Shared by the send path and by onStartTransfer. In main mode the next step is the camera
     * permission, and openScanner is reached from onPermissionsComplete with request code 1000.
     */
    public void startTransferByMode() {
        switch (startMode) {
            case -1:
                requestCameraPermission();
                break;
            case 0:
                openReceiveFile();
                break;
            case 1:
                openSendFile();
                break;
        }
    }

    private void requestCameraPermission() {
        PermissionGroup group = new PermissionGroup();
        group.permissions = new String[]{Manifest.permission.CAMERA};
        group.messageRes = R.string.txt_permission_desc_camera_scan;
        // No request code is passed here, unlike the 1001 used by requestContactsPermission.
        requestMissingPermissionsDefault(false, Collections.singleton(group), false);
    }

    private void openScanner() {
        Intent intent = new Intent(this, ScanActivity.class);
        intent.putExtra("scan_type", 0);
        startActivity(intent);
    }

    /**
     * type is 1 for send and 0 for receive, the same value used as the second argument to
     * TransferEntry.isAvailable in getSendItems and getReceiveItems.
     */
    private void showTransferPrepare(List<TransferEntry> items, int type) {
        TransferPrepareDialog dialog = new TransferPrepareDialog();
        dialog.setData(items, this, type);
        dialog.show(getSupportFragmentManager(), "TransferPrepareDialog");
        Analytics.getInstance().trackEvent("transfer_prepare", "prepare_show", false);
    }

    /**
     * Entries are checked in the fixed order 4, 2, 0, 3, 1 with mode 1, and the list keeps that
     * order. An empty list means there is nothing to prepare.
     */
    private List<TransferEntry> getSendItems() {
        List<TransferEntry> transferEntries = new ArrayList<>();
        if (TransferEntry.isAvailable(4, 1)) {
            transferEntries.add(TransferEntry.create(4));
        }
        if (TransferEntry.isAvailable(2, 1)) {
            transferEntries.add(TransferEntry.create(2));
        }
        if (TransferEntry.isAvailable(0, 1)) {
            transferEntries.add(TransferEntry.create(0));
        }
        if (TransferEntry.isAvailable(3, 1)) {
            transferEntries.add(TransferEntry.create(3));
        }
        if (TransferEntry.isAvailable(1, 1)) {
            transferEntries.add(TransferEntry.create(1));
        }
        return transferEntries;
    }

    /**
     * Works like getSendItems but with mode 0, and entry 0 is not checked here, so it can never
     * appear in the receive list.
     */
    private List<TransferEntry> getReceiveItems() {
        List<TransferEntry> transferEntries = new ArrayList<>();
        if (TransferEntry.isAvailable(4, 0)) {
            transferEntries.add(TransferEntry.create(4));
        }
        if (TransferEntry.isAvailable(2, 0)) {
            transferEntries.add(TransferEntry.create(2));
        }
        if (TransferEntry.isAvailable(3, 0)) {
            transferEntries.add(TransferEntry.create(3));
        }
        if (TransferEntry.isAvailable(1, 0)) {
            transferEntries.add(TransferEntry.create(1));
        }
        return transferEntries;
    }

    @Override
    protected void onDestroy() {
        // Undoes onCreate's setup. For startMode -1 only, the hotspot is closed and the update
        // listener is removed, which is the same case in which onCreate added that listener.
        super.onDestroy();
        fragmentFactory.release();
        FileSelectionManager.getInstance().removeTransferListener(this);
        FragmentStack.clear();
        if (startMode == -1) {
            WifiHotspotManager manager = WifiHotspotManager.getInstance(AppContextHolder.getContext());
            // getInstance can return null here, so the hotspot is closed only when a manager
            // exists.
            if (manager != null) {
                manager.closeHotspot();
            }
            FileSelectionManager.getInstance().removeTransferUpdateListener(this);
        }
        selectedFileDialog = null;
        unregisterInstallReceiver();
        // Cleared only if the static field still refers to this instance, so destroying an older
        // instance does not erase a newer one.
        if (mainAppActivity == this)
            mainAppActivity = null;
    }

    private void openShare() {
        Intent intent = new Intent(this, ShareActivity.class);
        startActivity(intent);
    }

    private void openHistory() {
        Intent intent = new Intent(this, HistoryActivity.class);
        startActivity(intent);
    }

    /**
     * Adds the fragment over R.id.fragment_container and records it in FragmentStack under
     * stackName. The back-stack entry is named after the class of the fragment currently found in
     * R.id.view_pager.
     */
    private void addFragment(BaseFragment newFragment, String tag, String stackName) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, newFragment, tag);
        FragmentStack.push(stackName, newFragment);
        transaction.addToBackStack(getSupportFragmentManager()
                .findFragmentById(R.id.view_pager)
                .getClass().getName());
        transaction.commit();
    }

    /**
     * Returns true when closing the drawer has used up the back press.
     */
    private boolean closeDrawerIfOpen() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            return true;
        }
        return false;
    }

    /**
     * Checks run in order: an open drawer, the background flag, the search fragment, then the
     * current tab page, whose onBackPressed returns true when it did not handle back itself. While
     * bgLayout is visible, an active transfer asks to cancel, and in main mode the send/receive
     * buttons return; otherwise the exit dialog opens. Example: main mode, idle, buttons hidden;
     * the first back shows the buttons, and the second, with bgLayout now INVISIBLE, opens the
     * exit dialog.
     */
    @Override
    public void onBackPressed() {
        Logger.debug("onBackPressed");
        if (closeDrawerIfOpen() || isInBackground) {
            return;
        }
        // Back goes on only when the search fragment's onBackPressed returns true; false means it
        // used the press itself.
        if (searchFragment != null && !searchFragment.onBackPressed()) {
            return;
        }
        int index = viewPager.getCurrentItem();
        BaseFragment baseFragment = fragmentFactory.getFragment(index);
        if (baseFragment.onBackPressed()) {
            if (bgLayout.getVisibility() == View.VISIBLE) {
                if (!FileSelectionManager.getInstance().isIdle()) {
                    showCancelSendDialog();
                    return;
                }
                if (isMainStart) {
                    setSendReceiveVisible(true);
                    return;
                }
            }
            funcExitApp();
        }
    }

    /**
     * Returns early while the previous dialog is showing, so repeated back presses open only one
     * dialog. This activity is passed as the listener, so the dialog's buttons land in
     * onNegativeClick and onPositiveClick below.
     */
    protected void showCancelSendDialog() {
        if (cancelSendDialog != null && cancelSendDialog.isShowing()) {
            return;
        }
        cancelSendDialog = new ConfirmDialog(this);
        cancelSendDialog.setup(this, getString(R.string.cancel_send_prompt), 2, this);
        cancelSendDialog.show();
        Analytics.getInstance().trackEvent("send", "send_cancel_dialog_show", false);
    }

    @Override
    protected void onPermissionsComplete(int requestCode) {
        // 1000 opens the scanner. 1001 loads contacts, but only if the current page is still the
        // contacts fragment when the grant arrives.
        if (requestCode == 1000) {
            openScanner();
        } else if (requestCode == 1001) {
            BaseFragment page = fragmentFactory.getFragment(viewPager.getCurrentItem());
            if (page instanceof ContactsFragment) {
                ((ContactsFragment) page).loadContacts();
            }
        }
    }

    /**
     * The cancel-send dialog's negative button clears the whole file selection before closing; the
     * positive button only closes it and keeps the selection.
     */
    @Override
    public void onNegativeClick() {
        Analytics.getInstance().trackEvent("send", "send_cancel_dialog_cancel_send", false);
        FileSelectionManager.getInstance().clearSelection();
        cancelSendDialog.close();
    }

    @Override
    public void onPositiveClick() {
        cancelSendDialog.close();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each tab switch logs the tab title, and landing on the contacts page asks for the
        // contacts permission.
        Analytics.getInstance().trackEvent("tab", fragmentFactory.getTabTitle(position), false);
        if (fragmentFactory.getFragment(position) instanceof ContactsFragment) {
            requestContactsPermission();
        }
    }

    /** The contacts tab needs the contacts: asked for when missing, loaded once allowed (request 1001). */
    private void requestContactsPermission() {
        PermissionGroup group = new PermissionGroup();
        group.permissions = new String[]{Manifest.permission.READ_CONTACTS};
        group.messageRes = R.string.txt_permission_desc_contacts;
        requestMissingPermissions(false, Collections.singleton(group), 1001, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void funcAddTestDevice() {

    }

    /**
     * With at least one file selected, the send/receive buttons are hidden and both bar buttons
     * are enabled. Example: 3 files sets the count button to "3" and the send button to the send
     * label. With zero or fewer, both buttons are disabled and the count reads "0".
     */
    @Override
    public void updateSelectionCount() {
        int count = FileSelectionManager.getInstance().getSelectedCount();
        if (count <= 0) {
            chooseFileCountButton.setText("0");
            chooseFileCountButton.setEnabled(false);
            sendFilesButton.setEnabled(false);
            sendFilesButton.setText(R.string.choose_file_to_send);
        } else {
            setSendReceiveVisible(false);
            chooseFileCountButton.setEnabled(true);
            chooseFileCountButton.setText(String.valueOf(count));
            sendFilesButton.setEnabled(true);
            sendFilesButton.setText(R.string.send);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The preference is saved before any refresh. Only page 0 is refreshed, and only when it
        // is an ExplorePagerFragment.
        SharedPrefs.putBoolean("show_hide_files", isChecked);
        BaseFragment baseFragment = fragmentFactory.getFragment(0);
        if (baseFragment instanceof ExplorePagerFragment) {
            ((ExplorePagerFragment) baseFragment).refresh();
        }
        String action;
        if (isChecked) {
            action = "hidden_file_show_enabled";
        } else {
            action = "hidden_file_show_unenabled";
        }
        Analytics.getInstance().trackEvent("setting", action, false);
    }

    @Override
    public void onConnectResult(ConnectInfo connectInfo) {
        // A result dialog appears only for a non-null, non-cancelled connection whose transferId
        // and resultCode are both non-zero; any other result is ignored.
        if (connectInfo != null && !connectInfo.cancelled && connectInfo.transferId != 0 && connectInfo.resultCode != 0) {
            Analytics.getInstance().trackEvent("receive", "receive_result_show", false);
            ResultDialog dialog = new ResultDialog(this);
            dialog.setData(this, connectInfo);
            dialog.show();
        }
    }

    @Override
    public void onStartTransfer() {
        // Prepare-dialog callback; it continues with startTransferByMode whichever flow, send or
        // receive, opened the dialog.
        startTransferByMode();
    }

    @Override
    public void onOpenReceiveQrcode() {
        openReceiveQrcode();
    }

    /**
     * This and the device, peer, transfer and hotspot callbacks below have empty bodies, so this
     * screen takes no action on those events.
     */
    @Override
    public void onDeviceAdded(DeviceInfo deviceInfo) {

    }

    @Override
    public void onDeviceRemoved(DeviceInfo deviceInfo) {

    }

    @Override
    public void onPeerFound() {

    }

    @Override
    public void onPeerLost() {

    }

    @Override
    public void onTransferBegin() {

    }

    @Override
    public void onTransferEnd() {

    }

    @Override
    public void onTransferError() {

    }

    @Override
    public void onTransferCancel() {

    }

    @Override
    public void onHotspotReady() {

    }
}
