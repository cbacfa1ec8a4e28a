/*
 * Runs the sender side of a transfer. onCreate starts device discovery, a TransferPresenter and a
 * progress animation for the connecting phase. When devices are reported, it builds a
 * TransferSession and the device list. The ConnectPresenter is created lazily, the first time a
 * device list arrives, and only then are the launch intent's ssid and password handed to it; later
 * scan intents reuse it. ConnectView callbacks swap between the connecting and sending layouts and
 * update disconnectable. onDestroy releases the presenters, timer, wave animation and adapter, and
 * passes -1 to ShareFileService where onCreate passed 1.
 */
package com.cytevel.filetransfer.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selrorel.cytevel.util.encode.ConfigNative;
import com.cytevel.filetransfer.ShareFileApplication;
import com.cytevel.filetransfer.datatransfer.TransferClient;
import com.cytevel.filetransfer.datatransfer.TransferController;
import com.cytevel.filetransfer.datatransfer.TransferManager;
import com.cytevel.filetransfer.service.ShareFileService;
import com.cytevel.filetransfer.ui.activities.base.BaseTransferActivity;
import com.cytevel.filetransfer.ui.activities.listener.SingleClickListener;
import com.cytevel.filetransfer.ui.adapter.DeviceAdapter;
import com.cytevel.filetransfer.ui.adapter.data.ListItem;
import com.cytevel.filetransfer.ui.dialog.ConfirmDialogListener;
import com.cytevel.filetransfer.ui.entry.ConnectInfo;
import com.cytevel.filetransfer.ui.entry.DeviceInfo;
import com.cytevel.filetransfer.ui.entry.TransferSession;
import com.cytevel.filetransfer.ui.entry.UserInfo;
import com.cytevel.filetransfer.ui.manager.FileSelectionManager;
import com.cytevel.filetransfer.ui.presenter.ConnectPresenter;
import com.cytevel.filetransfer.ui.presenter.TransferPresenter;
import com.cytevel.filetransfer.ui.view.ConnectView;
import com.cytevel.filetransfer.ui.view.customview.CircleProgressBar;
import com.cytevel.filetransfer.ui.view.customview.WaveView;
import com.cytevel.filetransfer.util.ToastUtils;
import com.cytevel.filetransfer.util.pref.SharedPrefs;
import com.cytevel.filetransfer.util.analytics.Analytics;
import com.cyterio.filetransfer.sharing.file.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 数据发送图形界面
 */
public class SendFileActivity extends BaseTransferActivity implements View.OnClickListener, ConfirmDialogListener, ConnectView {

    /**
     * Static flag that is true from onCreate until onDestroy, so it can be read without a
     * reference to the activity.
     */
    public static boolean isRunning = false;
    /**
     * 设备连接处理类
     */

    private ConnectPresenter connectPresenter;
    /**
     * 传输相关处理
     */


    private TransferPresenter transferPresenter;
    /**
     * 控制circle view
     */

    private CircleProgressBar progressBar;
    /**
     * 连接中/已连接布局
     */

    private RelativeLayout connectLayout;
    private RelativeLayout sendLayout;
    /**
     * Built from the last non-empty device map in onDevicesFound and null until then, so
     * showTargetName only stores a name once devices have been reported.
     */
    private TransferSession connectionSession;
    /**
     * 连接的界面设备列表adapter
     */
    private DeviceAdapter deviceAdapter;

    /**
     * Task currently ticking on timer; both are replaced by each startProgressTimer and cancelled
     * on connect failure, on destroy, or when progress reaches 90.
     */
    private ProgressTimerTask progressTask;
    /**
     * 用于动画展示
     */

    private WaveView waveView;
    private ImageView photoView;
    private Timer timer;
    /**
     * wifi的帐号密码
     */
    private String ssid, password;
    /**
     * True until a connection is established. It is cleared by a connection, a passive disconnect
     * or a connect failure, and reset by each scan intent in onNewIntent. It picks the back-press
     * dialog message and gates the disconnect analytics events.
     */
    private boolean disconnectable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.selrorel.cytevel.R.string.s7);
        ConfigNative.initNativeBanner(this);
        Analytics.getInstance().logEvent("send", "send_start_connect", false);
        isRunning = true;
        initViews();
        // Must follow initViews, because startProgressTimer uses progressBar, which initViews
        // assigns.
        initConnection();
        // Registers this screen as transferring; onDestroy undoes it with -1.
        ShareFileService.setTransferring(this, 1);
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }

        // A missing extra reads as 0. Negative values are ignored, 0 restarts discovery with the
        // pending files, and any positive value is handled as a connect request; openScanScreen
        // sends 1.
        int type = intent.getIntExtra("scan_type", 0);
        if (type < 0) {
            return;
        }

        //reset
        disconnectable = true;
        // Redisplays whichever state showConnectView last recorded; setConnectedView and
        // onPassiveDisconnect keep it up to date.
        showConnectionState(showConnectView);

        if (type == 0) {
            updateDevices(false, currentTarget);
            startDiscovery(FileSelectionManager.getInstance().getPendingFiles(), true, 1);
        } else {
            // Only closes an open confirm dialog before switching back to the connecting layout
            // and connecting again.
            stopTransfer();
            setConnectedView(false);
            applyConnectIntent(intent);
            startProgressTimer();
        }
    }

    /**
     * Missing string extras read as null and a missing reconnect reads as false. Before the
     * presenter exists the values are stored but no connect is attempted; setDeviceList repeats
     * this call with getIntent() once it creates the presenter.
     */
    private void applyConnectIntent(Intent intent) {
        password = intent.getStringExtra("password");
        ssid = intent.getStringExtra("ssid");
        boolean reconnect = intent.getBooleanExtra("reconnect", false);
        if (connectPresenter != null) {
            connectPresenter.reconnect = reconnect;
            connectPresenter.connect(this.ssid, this.password);
        }
    }

    /**
     * 开始为界面的设备列表创建数据，并初始化设备列表
     */
    private void setDeviceList(final List<ListItem> list) {
        // Later lists just replace the adapter's items. The first call instead builds the adapter
        // from the file groups rather than from list, and creates the presenter.
        if (deviceAdapter != null) {
            deviceAdapter.setItems(list);
        } else {
            //初始化列表中的数据
            deviceAdapter = new DeviceAdapter(this, FileSelectionManager.getInstance().buildItems(getBaseContext(), FileSelectionManager.getInstance().getFileGroups()), deviceRecyclerView);
            deviceRecyclerView.setAdapter(deviceAdapter);
            deviceRecyclerView.setLayoutManager(layoutManager);

            //启动数据传输的监听服务
            connectPresenter = new ConnectPresenter(this, deviceAdapter);
            // The callback is attached before start(), making this activity the ConnectView that
            // receives the presenter's results.
            connectPresenter.setCallback(this);
            connectPresenter.start();

            // Applies the launch intent's ssid and password now that a presenter exists to connect
            // with.
            applyConnectIntent(getIntent());
        }
    }

    @Override
    public void onDevicesFound(final LongSparseArray<List<? extends DeviceInfo>> groupMap, boolean updatable, int now, long statisticsTimestamp) {
        // A null or empty map is ignored, so the previous session and list stay in place.
        if(groupMap==null  ||  groupMap.size()==0)
            return;

        // On the first report the presenter does not exist yet (setDeviceList creates it below),
        // so the session gets an empty device name.
        String name= connectPresenter!= null?connectPresenter.getDeviceName():"";
        connectionSession = new TransferSession(groupMap, 1, name, FileSelectionManager.getInstance().getTotalSize());
        //更新文件选择者中的session
        FileSelectionManager.getInstance().setSession(connectionSession);
        // 创建文件传输设备列表
        final ArrayList<ListItem> list = new ArrayList<>();
        // Fills the new list from the freshly built session; updatable is passed through
        // unchanged.
        FileSelectionManager.getInstance().appendItems(getBaseContext(), list, connectionSession, updatable);

        setDeviceList(list);
        updateDevices(false, currentTarget);
    }

    /**
     * Resets the circle to 0 in loading state and cancels any earlier timer so only one task
     * ticks. Ticks run at once and then every 300 ms, adding 1 each, so the bar reaches 90 on the
     * 90th tick, about 27 seconds in, and stops there.
     */
    private void startProgressTimer() {
        progressBar.setProgress(0);
        progressBar.setStatus(CircleProgressBar.Status.Loading);

        if (timer != null)
            timer.cancel();
        timer = new Timer();
        progressTask = new ProgressTimerTask();
        timer.schedule(progressTask, 0, 300);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cleared after super.onDestroy so the flag stays true for the whole lifetime of the
        // screen.
        isRunning = false;
        if (connectPresenter != null)
            connectPresenter.destroy();

        if(waveView != null)
            waveView.stop();

        if (timer != null)
            timer.cancel();

        if (progressTask != null)
            progressTask.cancel();

        if (transferPresenter != null)
            transferPresenter.release();

        if (deviceAdapter != null) {
            deviceAdapter.release();
        }

        // Balances the setTransferring(this, 1) made in onCreate.
        ShareFileService.setTransferring(this, -1);
    }

    private void initConnection() {
        // Discovery starts before the TransferPresenter is created; device results come back
        // through onDevicesFound.
        startDiscovery(FileSelectionManager.getInstance().getPendingFiles(), false, 1);
        transferPresenter = new TransferPresenter(this, this);
        startProgressTimer();
        TransferManager.getInstance().prepare();
    }

    @Override
    protected void initViews() {
        super.initViews();

        connectLayout = (RelativeLayout) findViewById(R.id.rl_conn);
        sendLayout = (RelativeLayout) findViewById(R.id.rl_send);
        // The screen always opens on the connecting layout; setConnectedView swaps the two layouts
        // later.
        connectLayout.setVisibility(View.VISIBLE);
        sendLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        //click listener
        backButton.setOnClickListener(SendFileActivity.this);
        reconnectButton.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick() {
                // Flags the presenter for reconnect, then opens the scan screen with scan_type 1
                // and reconnect true.
                connectPresenter.reconnect = true;
                Analytics.getInstance().logEvent("send", "send_reconnect", false);
                openScanScreen();
            }
        });
        statusText.setText(R.string.connecting_title);

        continueSendButton.setOnClickListener(this);

        //waveView
        waveView = (WaveView) findViewById(R.id.waveView);
        waveView.start();
        photoView = (ImageView) findViewById(R.id.photo);

        // 页面中的图标加载（ 原来存好的 ）
        loadUserPhoto();

        // 每个条目占用的列数由列表数据决定
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (deviceAdapter != null && deviceAdapter.getItems() != null && !deviceAdapter.getItems().isEmpty()) {
                    return deviceAdapter.getItems().get(position).spanSize;
                }
                return 1;
            }
        });

        // 进度信息加载
        progressBar = (CircleProgressBar) findViewById(R.id.cp_progress);
    }

    /**
     * 加载保存的用户头像
     */
    private void loadUserPhoto() {
        // Reads the saved UserInfo. Glide's thumbnail(0.1f) shows a copy at a tenth of full size
        // while the full photo loads.
        UserInfo userInfo = SharedPrefs.getObject("user_info");
        Glide.with(this.getBaseContext())
                .load(userInfo.getPhoto())
                .thumbnail(0.1f)
                .into(photoView);
    }

    @Override
    public void onClick(View v) {
        // Handles only the back and continue-send views; the reconnect button has its own
        // SingleClickListener.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;

            case R.id.continue_send:
                Analytics.getInstance().logEvent("send", "send_again", false);
                // Goes to MainActivity with start_main set to 1 and keeps this screen open.
                openMainScreen();
                break;

            default:
                break;
        }
    }

    @Override
    protected void openScanScreen() {
        Intent intent = new Intent(this, ScanActivity.class);
        intent.putExtra("scan_type", 1);
        intent.putExtra("reconnect", true);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if(disconnectable){
            Analytics.getInstance().logEvent("send", "send_disconnect_show", false);
            // Both prompts report back to this activity's onNegativeClick or
            // onPositiveClick; only the message depends on disconnectable.
            showConfirmDialog(this, getString(R.string.normal_dialog_disconnect), 0);
        } else {
            showConfirmDialog(this, getString(R.string.normal_dialog_disconnect_conform), 0);
        }
    }

    @Override
    public void showTargetName(String name) {
        // An empty name leaves the session's target unchanged, but the status text is still
        // formatted with name.
        if (connectionSession != null && !TextUtils.isEmpty(name)) {
            connectionSession.setTargetName(name);
        }
        name = String.format(getString(R.string.send_to), name);
        statusText.setText(name);
    }

    @Override
    public void onNegativeClick() {
        if (disconnectable)
            Analytics.getInstance().logEvent("send", "send_disconnect", false);
        // The negative button is the disconnect path. The file session is marked finished only
        // when the presenter reports sessionFinished; otherwise, including when no presenter
        // exists, it is cancelled.
        if (connectPresenter != null && connectPresenter.sessionFinished) {
            FileSelectionManager.getInstance().finishSession();
        } else {
            FileSelectionManager.getInstance().cancelSession();
        }

        if (confirmDialog != null) {
            confirmDialog.close();
        }

        // Client and controller are stopped here. The negative path of the connect-failure dialog
        // only ends the session and finishes.
        TransferClient.getInstance().disconnect();
        TransferController.getInstance().stop();

        finish();
    }

    /**
     * 对话框中选择继续发送
     */
    @Override
    public void onPositiveClick() {
        if (disconnectable)
            Analytics.getInstance().logEvent("send", "send_disconnect_send_continue", false);
        // Continuing only closes the dialog and leaves the connection and session untouched.
        confirmDialog.close();
    }

    @Override
    public void setConnectedView(boolean connected) {
        // Records the inverse of connected, so a later onNewIntent restores the matching view.
        showConnectView = !connected;
        if (connected) {
            showConnectionState(false);
        }
        connectLayout.setVisibility(connected ? View.GONE : View.VISIBLE);
        sendLayout.setVisibility(connected ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onConnecting() {

    }

    //调用父类的方法
    @Override
    public void onTransferProgress(long sent, long total, float percent) {
        updateProgress(sent, total, percent);
    }

    /**
     * 连接更新在此处完成
     */
    @Override
    public void onConnectionEstablished(ConnectInfo connectInfo) {
        // Stored for the base class. A null info falls back to currentTarget as the device to mark
        // connected.
        this.connectInfo = connectInfo;
        //update
        disconnectable = false;
        if (connectInfo != null) {
            updateDevices(true, connectInfo.target);
        } else {
            updateDevices(true, currentTarget);
        }

    }

    @Override
    public void onReconnecting() {

    }

    @Override
    public void onPassiveDisconnect() {
        // A drop from the other side keeps the screen open: it records the connect view as
        // current, shows a toast and displays the connection state.
        disconnectable = false;
        showConnectView = true;
        Analytics.getInstance().logEvent("send", "send_disconnect_passive", false);
        Toast.makeText(this, R.string.disconnect, Toast.LENGTH_LONG).show();
        showConnectionState(true);
    }

    @Override
    public void onStatusChanged(int status) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (deviceAdapter != null)
            deviceAdapter.refresh();
    }

    @Override
    public void onConnectFailed(int failType) {
        disconnectable = false;
        // disconnectable is cleared before the finishing check, so it is false even when the
        // screen is already going away.
        if (isFinishing() || isDead())
            return;
        // Freezes the progress animation at whatever value it had reached.
        if (timer != null)
            timer.cancel();
        if (progressTask != null)
            progressTask.cancel();

        // Only failType 261 adds the connect_timeout toast, built from the application context.
        if (failType == 261) {
            Toast.makeText(ShareFileApplication.getInstance(), ShareFileApplication.getInstance().getString(R.string.connect_timeout), Toast.LENGTH_LONG).show();
        }
        Analytics.getInstance().logEvent("send", "send_disconnect_passive", false);
        Analytics.getInstance().logEvent("send", "send_disconnect_show", false);
        // Separate listener with request code 1. Negative ends or cancels the session and finishes
        // without disconnecting TransferClient. Positive calls the inherited retryConnect and does
        // not close the dialog itself.
        showConfirmDialog(new ConfirmDialogListener() {
                              @Override
                              public void onNegativeClick() {
                                  if (connectPresenter != null && connectPresenter.sessionFinished) {
                                      FileSelectionManager.getInstance().finishSession();
                                  } else {
                                      FileSelectionManager.getInstance().cancelSession();
                                  }

                                  if (confirmDialog != null) {
                                      confirmDialog.close();
                                  }

                                  finish();
                              }

                              @Override
                              public void onPositiveClick() {
                                  retryConnect();
                              }
                          },
                getString(R.string.disconnect), 1);
    }


    @Override
    public void onTransferFinished() {

    }

    @Override
    public void onStorageNotEnough() {
        // Shows the storage message and finishes directly, without ending the file session.
        ToastUtils.show(R.string.txt_storage_not_enough);
        finish();
    }

    private void openMainScreen() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("start_main", 1);
        startActivity(intent);
    }

    /**
     * Only closes an open confirm dialog; nothing else is stopped here.
     */
    private void stopTransfer() {
        if (confirmDialog != null) {
            confirmDialog.close();
        }
    }

    /**
     * 连接中的进度动画，最多走到 90
     */
    private class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            int progress = progressBar.getProgress();
            if (progress < 90) {
                progressBar.setProgress(progress + 1);
            } else {
                // At 90 the task cancels the timer and itself, so the bar holds at 90 until
                // startProgressTimer resets it or the connection code moves it on.
                if (timer != null)
                    timer.cancel();
                if (progressTask != null)
                    progressTask.cancel();
            }
        }
    }
}
