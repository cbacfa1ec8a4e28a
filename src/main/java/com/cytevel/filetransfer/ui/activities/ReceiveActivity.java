package com.cyterio.filetransfer.sharing.file.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.trailblazer.framework.utils.ContextHolder;
import com.cyterio.filetransfer.sharing.file.R;
import com.cyterio.filetransfer.sharing.file.datatransfer.TransferConfig;
import com.cyterio.filetransfer.sharing.file.datatransfer.TransferManager;
import com.cyterio.filetransfer.sharing.file.datatransfer.TransferStatus;
import com.cyterio.filetransfer.sharing.file.sdk.event.ClientInfo;
import com.cyterio.filetransfer.sharing.file.sdk.event.ConnectionEvent;
import com.cyterio.filetransfer.sharing.file.sdk.event.HotpotEvent;
import com.cyterio.filetransfer.sharing.file.sdk.log.Logger;
import com.cyterio.filetransfer.sharing.file.service.TransferService;
import com.cyterio.filetransfer.sharing.file.ui.activities.base.BaseTransferActivity;
import com.cyterio.filetransfer.sharing.file.ui.adapter.ReceiveAdapter;
import com.cyterio.filetransfer.sharing.file.ui.adapter.data.AdapterItem;
import com.cyterio.filetransfer.sharing.file.ui.task.BitmapCallback;
import com.cyterio.filetransfer.sharing.file.ui.task.BitmapLoadTask;
import com.cyterio.filetransfer.sharing.file.ui.dialog.DisconnectDialog;
import com.cyterio.filetransfer.sharing.file.ui.dialog.ConfirmCallback;
import com.cyterio.filetransfer.sharing.file.ui.entry.HotpotInfo;
import com.cyterio.filetransfer.sharing.file.ui.entry.FileEntry;
import com.cyterio.filetransfer.sharing.file.ui.entry.ConnectResult;
import com.cyterio.filetransfer.sharing.file.ui.entry.ReceiveData;
import com.cyterio.filetransfer.sharing.file.ui.manager.SelectionManager;
import com.cyterio.filetransfer.sharing.file.ui.presenter.ReceiveListPresenter;
import com.cyterio.filetransfer.sharing.file.ui.presenter.HotspotPresenter;
import com.cyterio.filetransfer.sharing.file.ui.view.ConnectView;
import com.cyterio.filetransfer.sharing.file.util.ToastUtil;
import com.cyterio.filetransfer.sharing.file.util.analytics.Analytics;
import com.cyterio.filetransfer.sharing.file.util.analytics.ReceiveTrack;
import com.cyterio.filetransfer.sharing.file.util.wifi.WifiApUtil;
import com.cyterio.filetransfer.sharing.file.wifi.wifiap.listener.HotspotStateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Receiving screen: lists incoming files, follows hotspot and connection state, and offers
 * reconnect through a hotspot dialog that can carry a QR image.
 */
public class ReceiveActivity extends BaseTransferActivity implements View.OnClickListener, ConfirmCallback, HotspotPresenter.Callback, ConnectView, HotspotStateListener {

    /**
     * Static, so it is visible without an instance: true from onCreate until onDestroy.
     */
    public static boolean active = false;
    private ReceiveAdapter adapter;
    private ReceiveListPresenter listPresenter;
    private HotspotPresenter connectPresenter;
    private HotpotInfo hotpotInfo;

    BitmapLoadTask bitmapTask;

    /**
     * Picks the back-press dialog text and whether disconnect analytics are logged. It turns false
     * after a connect result or passive disconnect, and true again after a new intent with a
     * non-negative transfer type.
     */
    private boolean canDisconnect = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_list);

        active = true;
        initViews();
        initPresenters();

        TransferService.setMode(this, 2);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Restores the disconnected view from the flag kept by onPassiveDisconnect. A missing
        // extra defaults to type 1, and a negative type skips preparing a transfer.
        showDisconnected(disconnected);
        int bpsType = intent.getIntExtra("transfer_type", 1);
        if (bpsType < 0) {
            return;
        }
        prepareTransfer(SelectionManager.getInstance().getSelectedFiles(), false, bpsType);
        canDisconnect = true;
    }

    @Override
    public void showTransferList(LongSparseArray<List<? extends FileEntry>> trueFiles, boolean connect, int type, long freeSize) {
        // A null or empty list changes nothing, so the receiving flag and the stored receive data
        // keep their previous values.
        if (trueFiles == null || trueFiles.size() == 0) return;
        ReceiveData receiveData = new ReceiveData(trueFiles, type, TransferConfig.getInstance().getPeerName(), SelectionManager.getInstance().getCurrentSession());
        TransferStatus.getInstance().receiving = true;
        SelectionManager.getInstance().setReceiveData(receiveData);
        updateAdapter(receiveData);
        showTransferState(false, freeSize);
    }

    private void updateAdapter(ReceiveData receiveData) {
        // An existing adapter gets a freshly built item list for non-empty data. Otherwise a new
        // adapter is built from the receive data stored just before this call.
        if (adapter != null && !receiveData.getFiles().isEmpty()) {
            ArrayList<AdapterItem> itemList = new ArrayList<>();
            SelectionManager.getInstance().appendItems(getBaseContext(), itemList, receiveData, true);
            adapter.setItems(itemList);
        } else {
            List<AdapterItem> itemList = SelectionManager.getInstance().buildItems(getBaseContext(), SelectionManager.getInstance().getReceiveData());
            adapter = new ReceiveAdapter(this, itemList, 0, recyclerView);
            adapter.setTracker(new ReceiveTrack("receive"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null)
            adapter.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
        if (connectPresenter != null) {
            connectPresenter.release();
        }
        if (listPresenter != null) {
            listPresenter.destroy();
        }

        if (adapter != null) {
            adapter.release();
        }
        // Undoes the mode set in onCreate.
        TransferService.setMode(this, -1);
        // Saved here so the last non-cancelled connect result outlives this screen.
        SelectionManager.getInstance().saveConnectResult(connectResult);
    }

    @Override
    public void onBackPressed() {
        if (canDisconnect) {
            Analytics.getInstance().logEvent("receive", "receive_disconnect_show", false);
            showConfirmDialog(this, getString(R.string.normal_dialog_disconnect), 0);
        } else {
            showConfirmDialog(this, getString(R.string.normal_dialog_disconnect_conform), 0);
        }
    }

    @Override
    public void onDisconnect() {
        if (canDisconnect) {
            Analytics.getInstance().logEvent("receive", "receive_disconnect", false);
        }
        // Transfer state is reset and the transfer stopped before the selection is cleared and the
        // screen finishes.
        TransferStatus.getInstance().reset();
        TransferManager.getInstance().stop();
        SelectionManager.getInstance().clear();
        if (confirmDialog != null) {
            confirmDialog.close();
        }
        finish();
    }

    @Override
    public void onReceiveContinue() {
        if (canDisconnect) {
            Analytics.getInstance().logEvent("receive", "receive_disconnect_receive_continue", false);
        }
        confirmDialog.close();
    }

    private void initPresenters() {
        connectPresenter = new HotspotPresenter(getBaseContext(), this);

        List<AdapterItem> itemList = SelectionManager.getInstance().buildItems(getBaseContext(), TransferConfig.getInstance().getTransferData());
        adapter = new ReceiveAdapter(this, itemList, 0, recyclerView);
        adapter.setTracker(new ReceiveTrack("receive"));

        listPresenter = new ReceiveListPresenter(adapter);
        listPresenter.attachView(this);
        listPresenter.start();

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        // Precondition: the launching intent must carry a non-empty "hotpotinfo_key" list; only
        // its first element is used.
        hotpotInfo = (HotpotInfo) getIntent().getParcelableArrayListExtra("hotpotinfo_key").get(0);

    }

    @Override
    protected void initViews() {
        super.initViews();

        showPeerName(TransferConfig.getInstance().getPeerName());

        continueSendButton.setOnClickListener(this);
        reconnectButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions outside the item list, or an empty or missing list, take a span of 1.
                if (adapter != null && adapter.getItems() != null && !adapter.getItems().isEmpty()) {
                    List<AdapterItem> itemList = adapter.getItems();
                    if (itemList != null && itemList.size() > 0) {
                        if (position < itemList.size()) {
                            return itemList.get(position).spanSize;
                        }
                    }
                }
                return 1;
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.continue_send:
                Analytics.getInstance().logEvent("receive", "send_to_sender", false);
                openMainActivity();
                break;
            case R.id.reconnect:
                Analytics.getInstance().logEvent("receive", "receive_reconnect", false);
                showDisconnectDialog();
                break;
            case R.id.back:
                onBackPressed();
                break;
        }

    }

    private void openMainActivity() {
        Intent intent = new Intent(this, TransferMainActivity.class);
        intent.putExtra("start_main", 0);
        startActivity(intent);
    }

    @Override
    public void onProgress(long currentProgress, long totalProgress, float speedFloat) {
        updateProgress(currentProgress, totalProgress, speedFloat);
    }

    @Override
    public void onConnectResult(ConnectResult result) {

        // Cancelled results are not stored, but they still block the plain disconnect prompt and
        // update the transfer state. A null result falls back to defaultSize.
        if (result != null && !result.cancelled) {
            connectResult = result;
        }
        canDisconnect = false;

        if (result != null) {
            showTransferState(true, result.size);
        } else {
            showTransferState(true, defaultSize);
        }

    }

    @Override
    public void onPassiveDisconnect() {
        // Kept in a field so a later onNewIntent can show the disconnected view again.
        canDisconnect = false;
        ToastUtil.show(R.string.disconnect);
        showDisconnected(true);
        disconnected = true;
        Analytics.getInstance().logEvent("receive", "receive_disconnect_passive", false);
    }

    @Override
    public void onConnectSuccess(ClientInfo clientInfo) {
        if (disconnectDialog != null) {
            disconnectDialog.dismiss();
        }
        showDisconnected(false);
        disconnected = false;
        Analytics.getInstance().logEvent("receive", "receive_connect_success", false);
    }

    @Override
    public void onPeerName(String peerName) {
        // A null name is ignored, so the title and button keep the previous peer name.
        if (peerName != null) {
            showPeerName(peerName);
        }
    }

    private void showPeerName(String peerName) {
        // The peer name fills both the title and the continue-send button label.
        String receive_from = String.format(getString(R.string.receive_from), peerName);
        titleText.setText(receive_from);
        String send_to = String.format(getString(R.string.send_to), peerName);
        continueSendButton.setText(send_to);
    }

    @Override
    public void onHotspotStateChanged(int state) {
        switch (state) {
            // hotspot disabled
            case 5:
                Logger.d("=======================WifiSwitchInterface.WIFI_AP_STATE_DISABLED");
                if (!closedByUser) {
                    showDisconnectDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Synchronized, because it is reached from button clicks and hotspot state callbacks. With the
     * AP off, the transfer is stopped and restarted 1000 ms later unless the activity is gone by
     * then. This restart runs even when the dialog is already showing, since that check comes
     * after it.
     */
    private synchronized void showDisconnectDialog() {

        boolean isAp = WifiApUtil.getInstance().isApEnabled();

        if (!isAp) {
            TransferManager.getInstance().stop();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isActivityDestroyed()) {
                        TransferManager.getInstance().start(ReceiveActivity.this, ReceiveActivity.this);
                    }
                }
            }, 1000);
        }

        if (disconnectDialog != null && disconnectDialog.isShowing()) return;
        // The dialog is built once and reused; each show refreshes its AP state and hotspot info.
        if (disconnectDialog == null) {
            disconnectDialog = new DisconnectDialog(this);
            disconnectDialog.init(0, this);
        }

        disconnectDialog.setApEnabled(isAp);
        disconnectDialog.setHotpotInfo(hotpotInfo);
        disconnectDialog.show();
    }


    /**
     * Loads the hotspot image asynchronously and shows it in the dialog.
     */
    private void loadQrCode() {

        // Only a running task is cancelled; a task still pending is left alone before the field is
        // replaced.
        if (bitmapTask != null) {
            if (bitmapTask.getStatus() == AsyncTask.Status.RUNNING) {
                bitmapTask.cancel(true);
            }
        }
        // The SSID and password are read now, so later changes to hotpotInfo do not reach this
        // task.
        bitmapTask = new BitmapLoadTask(hotpotInfo.getSsid(), hotpotInfo.getPassword(), new BitmapCallback<Bitmap>() {

            @Override
            public void onResult(Bitmap result) {

                // Results arriving after the activity is destroyed are dropped.
                if (isActivityDestroyed()) return;

                if (result != null && hotpotInfo != null) {
                    hotpotInfo.setBitmap(result);
                    // The bitmap is kept on hotpotInfo even when the dialog is hidden, so a later
                    // show can use it.
                    if (disconnectDialog != null && disconnectDialog.isShowing()) {
                        disconnectDialog.updateHotpotInfo(hotpotInfo);
                    }
                }
            }
        });
        bitmapTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onSdkEvent(ConnectionEvent event) {

        if (event instanceof HotpotEvent) {
            HotpotEvent hotpotEvent = (HotpotEvent) event;
            String ssid = hotpotEvent.ssid;
            String password = hotpotEvent.password;
            // Only an existing HotpotInfo takes the event's SSID and password; a newly created one
            // starts empty.
            if (hotpotInfo != null) {
                hotpotInfo.setPassword(password);
                hotpotInfo.setSsid(ssid);
            } else {
                hotpotInfo = new HotpotInfo();
            }
            loadQrCode();
        }
    }

    @Override
    public void onTransferPaused() {
    }

    @Override
    public void onTransferResumed() {
    }

    @Override
    public void onTransferCancelled() {
    }

    @Override
    public void onHotspotFailed() {
        ToastUtil.showText(ContextHolder.getContext().getString(R.string.txt_create_hotsopt_fail));
    }
}
