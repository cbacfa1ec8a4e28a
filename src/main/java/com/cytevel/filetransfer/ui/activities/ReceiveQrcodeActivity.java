/*
 * Runs the receiving side of a hotspot transfer. After the permission checks pass, it asks
 * TransferManager to create a Wi-Fi hotspot, turns the reported SSID and password into a QR code
 * bitmap off the main thread, and shows the code for a sender to scan. TransferManager reports
 * back through HotspotCallback and TransferCallback. Sender-ready and low-storage events are
 * posted to a main-looper handler, which opens ReceiveFileActivity with the hotspot info once a
 * sender connects. Leaving by back or the toolbar home button goes through a confirm dialog, and
 * its negative button closes the hotspot before finishing.
 */
package com.cytevel.filetransfer.ui.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytevel.filetransfer.datatransfer.SessionManager;
import com.cytevel.filetransfer.datatransfer.TransferManager;
import com.cytevel.filetransfer.sdk.log.AppLogger;
import com.cytevel.filetransfer.sdk.event.HotspotCreatedEvent;
import com.cytevel.filetransfer.sdk.event.PeerEvent;
import com.cytevel.filetransfer.sdk.event.SdkEvent;
import com.cytevel.filetransfer.ui.activities.base.BaseReceiveActivity;
import com.cytevel.filetransfer.ui.activities.permission.PermissionSettingGuideActivity;
import com.cytevel.filetransfer.ui.task.Callback;
import com.cytevel.filetransfer.ui.task.QrCodeTask;
import com.cytevel.filetransfer.ui.dialog.ConfirmDialog;
import com.cytevel.filetransfer.ui.dialog.ConfirmDialogListener;
import com.cytevel.filetransfer.ui.dialog.PermissionCommonDialog;
import com.cytevel.filetransfer.ui.entry.HotpotInfo;
import com.cytevel.filetransfer.ui.entry.UserInfo;
import com.cytevel.filetransfer.ui.presenter.TransferPresenter;
import com.cytevel.filetransfer.util.settings.SettingsHelper;
import com.cytevel.filetransfer.util.ToastUtils;
import com.cytevel.filetransfer.util.analytics.Analytics;
import com.cytevel.filetransfer.util.pref.SharedPrefs;
import com.cytevel.filetransfer.wifi.wifiap.callback.HotspotCallback;
import com.cytevel.filetransfer.wifi.wifiap.callback.TransferCallback;
import com.trailblazer.framework.utils.AppContextHolder;
import com.trailblazer.framework.utils.location.LocationHelper;
import com.cyterio.filetransfer.sharing.file.R;

import java.util.ArrayList;

public class ReceiveQrcodeActivity extends BaseReceiveActivity implements View.OnClickListener, ConfirmDialogListener, TransferPresenter.ViewCallback, HotspotCallback,
        TransferCallback {
    /**
     * Kept so showDisconnectConfirm can skip opening a second dialog while one is showing; both
     * dialog buttons close it through this field.
     */
    protected ConfirmDialog confirmDialog;
    /**
     * The last QR generation task; generateQrCode cancels it if it is still running before
     * starting a new one.
     */
    QrCodeTask qrCodeTask;
    private ImageView qrCodeImageView;
    private String ssid;
    private String password;
    private TransferPresenter presenter;
    /**
     * Set when a hotspot is reported created; onStateChanged acts on state 5 only while this is
     * true and clears it, so each created hotspot is torn down at most once there.
     */
    private boolean hotspotReady;
    /**
     * Assigned only after a non-null QR bitmap is produced; message 1 passes it on to
     * ReceiveFileActivity.
     */
    private HotpotInfo hotpotInfo;

    // 1: sender connected, 2: not enough storage
    private Handler handler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so TransferManager callbacks can post here from any thread and
        // the UI work and activity start still happen on the main thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Analytics.getInstance().logEvent("receive", "receive_connect_success", false);
                    Intent intent = new Intent(ReceiveQrcodeActivity.this, ReceiveFileActivity.class);
                    ArrayList<HotpotInfo> hotpotInfos = new ArrayList<>();
                    hotpotInfos.add(hotpotInfo);

                    intent.putExtra("transfer_type", 0);
                    // The single hotspot info goes as a one-element parcelable list under
                    // hotpotinfo_key.
                    intent.putParcelableArrayListExtra("hotpotinfo_key", hotpotInfos);
                    startActivity(intent);
                    // This detaches from hotspot events and resets TransferManager before leaving.
                    // closeHotspot is not called here, unlike in onNegativeClick.
                    unregisterCallbacks();
                    finish();
                    break;
                case 2:
                    // Low storage only shows a toast; the activity stays open and the hotspot
                    // stays up.
                    Analytics.getInstance().logEvent("receive", "receive_fail_storage_not_enough", false);
                    ToastUtils.show(R.string.txt_storage_not_enough);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.selrorel.cytevel.R.string.google_app_id);
        // Keeps the screen on while waiting, so the QR code stays visible for the sender to scan.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initViews();
        // The presenter gets this activity as its ViewCallback; it is released in both
        // onNegativeClick and onDestroy.
        presenter = new TransferPresenter(getBaseContext(), this);
        initBackButton();
        // May start hotspot creation at once, or first route through a settings dialog or a
        // permission request whose result re-enters the checks.
        checkPermissions();
        // From here on, hotspot events arrive at this activity until unregisterCallbacks or
        // onDestroy removes it.
        TransferManager.getInstance().setHotspotCallback(ReceiveQrcodeActivity.this);
    }


    private ImageView progressView;
    private TextView toolbarTitle;
    private View loadingView;
    private View contentLayout;
    private TextView loadingText;
    private TextView userNameText;

    private RelativeLayout qrCodeLayout;
    private TextView toolbarCenterTitle;
    private View refreshLayout;
    private ImageView refreshIcon;

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        qrCodeLayout = (RelativeLayout) findViewById(R.id.rl_qrCode);
        qrCodeImageView = (ImageView) findViewById(R.id.qrCodeImageView);
        contentLayout = findViewById(R.id.rl_context);

        refreshLayout = findViewById(R.id.ly_refresh);
        refreshIcon = (ImageView)findViewById(R.id.iv_refresh);
        refreshLayout.setOnClickListener(this);

        loadingView = findViewById(R.id.ly_loading);
        progressView = (ImageView) findViewById(R.id.iv_progress);
        loadingText = (TextView) findViewById(R.id.tv_loading);

        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.GONE);
        toolbarCenterTitle = (TextView) findViewById(R.id.toolbar_center_title);
        toolbarCenterTitle.setText(R.string.qrcode_wait_sender_connect);
        toolbarCenterTitle.setVisibility(View.VISIBLE);
        userNameText = (TextView) findViewById(R.id.user_name);
        // getName is called on the stored object directly, so a UserInfo must already be saved
        // under user_info.
        UserInfo userInfo = SharedPrefs.getObject("user_info");
        userNameText.setText(userInfo.getName());
        initBackButton();
    }

    /**
     * backButton is inherited. The null check lets layouts without a back view skip the listener.
     */
    protected void initBackButton() {
        backButton = (ImageView) findViewById(R.id.back);
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Routes the back view through onBackPressed, so it also asks for confirmation
                // before leaving.
                onBackPressed();
                break;
            case R.id.ly_refresh:
                // The refresh view appears only after onStateChanged tears down a hotspot; tapping
                // it starts a fresh one.
                createHotspot();
                break;
            default:
                break;
        }
    }

    /**
     * Resolves one requirement per call and relies on the activity result or permission result
     * handlers to call it again, so each pass re-reads the current state from the top. Example on
     * API 26: write settings granted, location off → location dialog; on return with 1002 the
     * check runs again, location is on and fine location is granted → createHotspot.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Write-settings access is demanded when it is missing and either SettingsHelper
            // requires it or the device is on API 23–25.
            if ((!Settings.System.canWrite(this) && SettingsHelper.getInstance().needWriteSettings()) ||
                    (!Settings.System.canWrite(this) && Build.VERSION.SDK_INT < Build.VERSION_CODES.O)) {
                showSystemSettingDialog();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !LocationHelper.isLocationEnabled()) {
                showLocationDialog();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Request code 1003 is matched in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1003);
            } else {
                createHotspot();
            }
        } else {
            // Below API 23 there are no runtime checks, so the hotspot is created directly.
            createHotspot();
        }
    }

    /**
     * Not cancelable, so the user must pick a button. Cancel ends the activity, and grant opens
     * the system write-settings screen.
     */
    private void showSystemSettingDialog() {
        PermissionCommonDialog dialog = new PermissionCommonDialog(this);
        dialog.setTitleText(getString(R.string.txt_permission_access));
        dialog.setMessageText(getString(R.string.prompt_system_setting_permission));
        dialog.setNegativeButton(getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setPositiveButton(getString(R.string.txt_grant_immediately), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestWriteSettings();
                dialog.dismiss();
            }
        });
        dialog.setAutoDismiss(true);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Same pattern as the write-settings dialog, but the grant button opens the location settings
     * under request code 1001's neighbour, 1002.
     */
    private void showLocationDialog() {
        PermissionCommonDialog dialog = new PermissionCommonDialog(this);
        dialog.setTitleText(getString(R.string.txt_permission_access));
        dialog.setMessageText(getString(R.string.txt_location_permission_off));
        dialog.setNegativeButton(getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Analytics.getInstance().logEvent("permission", "gps_permission_cancel", false);
                dialog.dismiss();
                finish();
            }
        });
        dialog.setPositiveButton(getString(R.string.txt_grant_immediately), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Analytics.getInstance().logEvent("permission", "gps_permission_transmission", false);
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1002);
                dialog.dismiss();
            }
        });
        dialog.setAutoDismiss(true);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Code 1001 brings the flow back into checkPermissions on return. The guide activity is
     * started 500 ms later so it opens after the settings screen. It goes through handler, so
     * onDestroy drops it if still pending.
     */
    private void requestWriteSettings() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityForResult(intent, 1001);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PermissionSettingGuideActivity.start(ReceiveQrcodeActivity.this, 2);
            }
        }, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored; checkPermissions re-reads the real settings state instead.
        if (requestCode == 1001 || requestCode == 1002) {
            checkPermissions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant is re-read with checkSelfPermission rather than taken from grantResults.
        // Denial ends the activity, and a grant continues the check chain.
        if (1003 == requestCode) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                finish();
            } else {
                checkPermissions();
            }
        }
    }

    /**
     * Skipped while isBusy() is true. Otherwise it hides the refresh view and shows loading until
     * onHotspotCreated or onHotspotCreateFailed arrives.
     */
    private void createHotspot() {
        if(isBusy()) return;

        refreshLayout.setVisibility(View.GONE);
        showLoading(getString(R.string.txt_creating_hotpot));
        AppLogger.d("=============================createWifi================================");
        TransferManager.getInstance().createHotspot(ReceiveQrcodeActivity.this, ReceiveQrcodeActivity.this);
    }

    /**
     * The animation starts only when the loading view turns visible, so a second call while
     * loading just swaps the text, as when moving from creating the hotspot to creating the QR
     * code.
     */
    private void showLoading(CharSequence text) {
        if(loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
            progressView.startAnimation(AnimationUtils.loadAnimation(this, android.support.v7.appcompat.R.anim.btn_checkbox_to_checked_box_inner_merged_animation));
        }
        loadingText.setText(text);
        findViewById(R.id.explan).setVisibility(View.GONE);
        userNameText.setVisibility(View.GONE);
    }

    private void hideLoading() {
        progressView.clearAnimation();
        loadingView.setVisibility(View.GONE);
        findViewById(R.id.explan).setVisibility(View.VISIBLE);
        userNameText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending connect and storage messages and the delayed guide-activity runnable, so
        // none run after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        presenter.release();
        TransferManager.getInstance().removeHotspotCallback(this);
        TransferManager.getInstance().setTransferCallback(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if ((android.R.id.home == item.getItemId())) {
            showDisconnectConfirm(this);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        showDisconnectConfirm(this);
    }

    /**
     * Returns early if a dialog is already showing, so repeated back presses don't stack dialogs.
     * The listener receives the positive and negative clicks.
     */
    protected void showDisconnectConfirm(ConfirmDialogListener listener) {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }
        confirmDialog = new ConfirmDialog(this);
        confirmDialog.setup(listener, getString(R.string.normal_dialog_disconnect_conform), 0, this);

        confirmDialog.show();
    }

    /**
     * Reads the ssid and password fields, so it must run after onHotspotCreated has set them. The
     * thread-pool executor lets this task run in parallel with other AsyncTasks instead of queuing
     * behind them.
     */
    private void generateQrCode() {
        if (qrCodeTask != null && qrCodeTask.getStatus() == AsyncTask.Status.RUNNING)
            qrCodeTask.cancel(true);

        qrCodeTask = new QrCodeTask(ssid, password, new Callback<Bitmap>() {
            @Override
            public void onResult(Bitmap result) {
                // A result arriving after the activity began finishing is dropped without touching
                // views.
                if (isFinishing()) return;

                if (result != null) {
                    hideLoading();
                    qrCodeLayout.setVisibility(View.VISIBLE);
                    qrCodeImageView.setImageBitmap(result);
                    hotpotInfo = new HotpotInfo(password, ssid, result);
                    Analytics.getInstance().logEvent("receive", "receive_qrcode_show", false);
                } else {
                    hideLoading();
                    ToastUtils.show(R.string.txt_generate_qrcode_fail);
                    Analytics.getInstance().logEvent("receive", "receive_qrcode_create_fail", false);
                }
            }
        });
        qrCodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    public void onHotspotCreated(SdkEvent sdkEvent) {
        // Events other than HotspotCreatedEvent are ignored.
        if (sdkEvent instanceof HotspotCreatedEvent) {
            Analytics.getInstance().logEvent("receive", "receive_hotspot_create_success", false);
            contentLayout.setVisibility(View.VISIBLE);
            HotspotCreatedEvent event = (HotspotCreatedEvent) sdkEvent;
            ssid = event.ssid;
            password = event.password;
            AppLogger.log("onCreateHotSpotSuccess mSSID=" + ssid);
            hotspotReady = true;
            generateQrCode();
            // Called after starting the task; the loading view is already visible, so only its
            // text changes until the bitmap callback hides it.
            showLoading(getString(R.string.txt_creating_qrcode));
        }
    }

    @Override
    public void onHotspotCreateFailed() {
        // unregisterCallbacks also resets TransferManager. The toast uses the application context
        // because the activity is already finishing.
        finish();
        unregisterCallbacks();
        hideLoading();
        ToastUtils.showText(AppContextHolder.getContext().getString(R.string.txt_create_hotsopt_fail));
        Analytics.getInstance().logEvent("receive", "receive_hotspot_create_fail", false);
    }

    @Override
    public void onStorageNotEnough() {
        // Posts message 2 so the toast is shown on the main thread.
        handler.obtainMessage(2).sendToTarget();
    }

    /**
     * Shared by the connect, failure and cancel paths. It detaches this activity and resets
     * TransferManager, but leaves the hotspot itself alone.
     */
    private void unregisterCallbacks() {
        TransferManager.getInstance().removeHotspotCallback(this);
        TransferManager.getInstance().reset();
        TransferManager.getInstance().setTransferCallback(null);
    }

    /**
     * The negative button confirms leaving. It releases the presenter, detaches and resets
     * TransferManager, closes the hotspot, closes the dialog and then finishes.
     */
    @Override
    public void onNegativeClick() {
        presenter.release();
        unregisterCallbacks();
        TransferManager.getInstance().closeHotspot();
        if (confirmDialog != null) {
            confirmDialog.close();
        }
        finish();
    }

    @Override
    public void onPositiveClick() {
        // The positive button only dismisses the dialog, so the receiver keeps waiting.
        confirmDialog.close();
    }

    @Override
    public void onStateChanged(int state) {
        // Only state 5 is handled. It closes the hotspot, hides the QR content and explanation,
        // and shows the refresh view so the user can create a new hotspot.
        switch (state) {
            case 5:
                if(hotspotReady) {
                    hotspotReady = false;
                    TransferManager.getInstance().closeHotspot();
                    refreshLayout.setVisibility(View.VISIBLE);
                    Analytics.getInstance().logEvent("receive", "receive_qrcode_create_fail", false);
                    contentLayout.setVisibility(View.GONE);
                    findViewById(R.id.explan).setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Timeouts, index changes, transfer failures and error codes are not acted on here.
     */
    @Override
    public void onTimeout() {

    }

    @Override
    public void onIndexChanged(int index) {
    }

    @Override
    public void onTransferFailed(PeerEvent event) {
    }

    @Override
    public void onTransferReady(PeerEvent event) {
        // Connection info is stored in SessionManager before message 1 is posted, so it is already
        // set when ReceiveFileActivity is launched.
        SessionManager.getInstance().setConnectionInfo(event.connectionInfo);
        handler.obtainMessage(1).sendToTarget();
    }

    @Override
    public void onErrorCode(int errorCode) {
    }
}
