/*
 * Drives the receiving side of a transfer screen: it builds the file list adapter and presenters
 * on create, turns loaded file groups into a session that is stored and shown, and passes
 * progress, connect results and peer connection changes to the inherited status views. The flags
 * canDisconnect and the inherited isDisconnected carry state between callbacks: a connect result
 * or a passive disconnect switches the back prompt to the confirm wording, and onNewIntent resets
 * it. When the hotspot is lost, showDisconnectDialog drops the link, retries the connection after
 * one second if the access point is off, and shows the hotspot dialog, whose QR image is built in
 * the background once a hotspot is created.
 */
package com.cytevel.filetransfer.ui.activities;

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
import com.cytevel.filetransfer.datatransfer.TransferState;
import com.cytevel.filetransfer.datatransfer.TransferManager;
import com.cytevel.filetransfer.datatransfer.TransferController;
import com.cytevel.filetransfer.sdk.model.PeerDevice;
import com.cytevel.filetransfer.sdk.model.WifiConfig;
import com.cytevel.filetransfer.sdk.model.HotspotConfig;
import com.cytevel.filetransfer.sdk.log.AppLogger;
import com.cytevel.filetransfer.service.ShareFileService;
import com.cytevel.filetransfer.ui.activities.base.BaseTransferActivity;
import com.cytevel.filetransfer.ui.adapter.TransferFileAdapter;
import com.cytevel.filetransfer.ui.adapter.data.ListItem;
import com.cytevel.filetransfer.ui.task.Callback;
import com.cytevel.filetransfer.ui.task.QrCodeTask;
import com.cytevel.filetransfer.ui.dialog.DisconnectDialog;
import com.cytevel.filetransfer.ui.dialog.ConfirmDialogListener;
import com.cytevel.filetransfer.ui.entry.HotpotInfo;
import com.cytevel.filetransfer.ui.entry.DeviceInfo;
import com.cytevel.filetransfer.ui.entry.ConnectInfo;
import com.cytevel.filetransfer.ui.entry.TransferSession;
import com.cytevel.filetransfer.ui.manager.FileSelectionManager;
import com.cytevel.filetransfer.ui.presenter.FileListPresenter;
import com.cytevel.filetransfer.ui.presenter.TransferPresenter;
import com.cytevel.filetransfer.ui.view.FileListView;
import com.cytevel.filetransfer.util.ToastUtils;
import com.cytevel.filetransfer.util.analytics.Analytics;
import com.cytevel.filetransfer.util.analytics.EventTracker;
import com.cytevel.filetransfer.util.wifi.WifiApHelper;
import com.cytevel.filetransfer.wifi.wifiap.listener.WifiApStateListener;

import java.util.ArrayList;
import java.util.List;

public class ReceiveActivity extends BaseTransferActivity implements View.OnClickListener, ConfirmDialogListener, TransferPresenter.ConnectView, FileListView, WifiApStateListener {

    /**
     * Static flag, readable without an instance: set true in onCreate and false in onDestroy.
     */
    public static boolean active = false;
    private TransferFileAdapter adapter;
    private FileListPresenter listPresenter;
    private TransferPresenter transferPresenter;
    /**
     * Hotspot details are first read from the launching intent's list extra, then updated by
     * onHotspotCreated and given the QR bitmap by loadQrCode.
     */
    private HotpotInfo hotpotInfo;

    QrCodeTask bitmapTask;

    /**
     * True until a connect result or a passive peer disconnect arrives, and set back by
     * onNewIntent. It picks the wording of the back prompt and whether dialog clicks are logged.
     */
    private boolean canDisconnect = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_list);

        active = true;
        initViews();
        initPresenters();

        // Paired with setState(this, -1) in onDestroy.
        ShareFileService.setState(this, 2);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Restores the disconnected view from the flag kept by onPeerDisconnected. A missing
        // extra defaults to type 1, and a negative type skips preparing a transfer.
        setDisconnected(isDisconnected);
        int type = intent.getIntExtra("transfer_type", 1);
        if (type < 0) {
            return;
        }
        handleFiles(FileSelectionManager.getInstance().getPendingFiles(), false, type);
        // Re-arms the plain disconnect prompt for the new round, after the pending files have been
        // handed over.
        canDisconnect = true;
    }

    @Override
    public void onFilesLoaded(LongSparseArray<List<? extends DeviceInfo>> fileInfos, boolean isFromSend, int type, long totalSize) {
        // Null or empty file groups end here, so no session is created and the list and status
        // stay as they were.
        if (fileInfos == null || fileInfos.size() == 0) return;
        // The session pairs the loaded groups and type with the peer name and the local name.
        TransferSession receiveData = new TransferSession(fileInfos, type, TransferState.getInstance().getPeerName(), FileSelectionManager.getInstance().getLocalName());
        TransferController.getInstance().active = true;
        FileSelectionManager.getInstance().addSession(receiveData);
        updateAdapter(receiveData);
        // onConnectResult calls the same method with true.
        updateTransferStatus(false, totalSize);
    }

    private void updateAdapter(TransferSession receiveData) {
        // With an adapter and a non-empty session, only that session's items go into a new list
        // that is set on the adapter. Otherwise a new adapter is built from all stored file
        // groups.
        if (adapter != null && !receiveData.getFiles().isEmpty()) {
            ArrayList<ListItem> itemList = new ArrayList<>();
            FileSelectionManager.getInstance().appendItems(getBaseContext(), itemList, receiveData, true);
            adapter.setItems(itemList);
        } else {
            List<ListItem> itemList = FileSelectionManager.getInstance().buildItems(getBaseContext(), FileSelectionManager.getInstance().getFileGroups());
            adapter = new TransferFileAdapter(this, itemList, 0, recyclerView);
            adapter.setTracker(new EventTracker("receive"));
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
        if (transferPresenter != null) {
            transferPresenter.release();
        }
        if (listPresenter != null) {
            listPresenter.destroy();
        }

        if (adapter != null) {
            adapter.release();
        }
        ShareFileService.setState(this, -1);
        // lastConnectInfo is the inherited field that onConnectResult fills only with results that
        // were not cancelled.
        FileSelectionManager.getInstance().saveConnectInfo(lastConnectInfo);
    }

    @Override
    public void onBackPressed() {
        // Both branches open the same confirm dialog with id 0; only the wording and the analytics
        // event differ.
        if (canDisconnect) {
            Analytics.getInstance().logEvent("receive", "receive_disconnect_show", false);
            showConfirmDialog(this, getString(R.string.normal_dialog_disconnect), 0);
        } else {
            showConfirmDialog(this, getString(R.string.normal_dialog_disconnect_conform), 0);
        }
    }

    @Override
    public void onNegativeClick() {
        if (canDisconnect) {
            Analytics.getInstance().logEvent("receive", "receive_disconnect", false);
        }
        TransferController.getInstance().stop();
        TransferManager.getInstance().disconnect();
        FileSelectionManager.getInstance().clear();
        if (confirmDialog != null) {
            confirmDialog.close();
        }
        finish();
    }

    @Override
    public void onPositiveClick() {
        if (canDisconnect) {
            Analytics.getInstance().logEvent("receive", "receive_disconnect_receive_continue", false);
        }
        // Positive keeps receiving; the activity stays open.
        confirmDialog.close();
    }

    private void initPresenters() {
        transferPresenter = new TransferPresenter(getBaseContext(), this);

        // The first adapter lists the files already held in TransferState, before any new session
        // arrives.
        List<ListItem> itemList = FileSelectionManager.getInstance().buildItems(getBaseContext(), TransferState.getInstance().getFiles());
        adapter = new TransferFileAdapter(this, itemList, 0, recyclerView);
        adapter.setTracker(new EventTracker("receive"));

        // The adapter must exist first, since the presenter takes it in its constructor and starts
        // only after the view is attached.
        listPresenter = new FileListPresenter(adapter);
        listPresenter.attachView(this);
        listPresenter.start();

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        // Takes the first element of the intent's parcelable list extra as the hotspot info.
        hotpotInfo = (HotpotInfo) getIntent().getParcelableArrayListExtra("hotpotinfo_key").get(0);

    }

    @Override
    protected void initViews() {
        super.initViews();

        showPeerName(TransferState.getInstance().getPeerName());

        continueSendButton.setOnClickListener(this);
        reconnectButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Each item's spanSize sets how many grid columns it covers; positions past the list, and
        // an absent or empty list, use a span of 1.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter != null && adapter.getItems() != null && !adapter.getItems().isEmpty()) {
                    List<ListItem> itemList = adapter.getItems();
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
                // Reconnect reuses the hotspot-loss path, so it may also drop and retry the link.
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
    public void onProgress(long finished, long total, float percent) {
        updateProgress(finished, total, percent);
    }

    @Override
    public void onConnectResult(ConnectInfo result) {

        // Cancelled results are not stored, but they still block the plain disconnect prompt and
        // update the transfer state. A null result falls back to totalBytes.
        if (result != null && !result.cancelled) {
            lastConnectInfo = result;
        }
        canDisconnect = false;

        if (result != null) {
            updateTransferStatus(true, result.totalSize);
        } else {
            updateTransferStatus(true, totalBytes);
        }

    }

    @Override
    public void onPeerDisconnected() {
        // A passive disconnect also switches the back prompt to the confirm wording; the kept
        // isDisconnected flag is reapplied in onNewIntent.
        canDisconnect = false;
        ToastUtils.show(R.string.disconnect);
        setDisconnected(true);
        isDisconnected = true;
        Analytics.getInstance().logEvent("receive", "receive_disconnect_passive", false);
    }

    @Override
    public void onConnected(PeerDevice clientInfo) {
        // Reaching a peer closes any open hotspot dialog and clears both the disconnected view and
        // its flag.
        if (disconnectDialog != null) {
            disconnectDialog.dismiss();
        }
        setDisconnected(false);
        isDisconnected = false;
        Analytics.getInstance().logEvent("receive", "receive_connect_success", false);
    }

    @Override
    public void onDeviceName(String peerName) {
        if (peerName != null) {
            showPeerName(peerName);
        }
    }

    private void showPeerName(String peerName) {
        // Both labels fill the same peer name into format strings from resources.
        String receiveFrom = String.format(getString(R.string.receive_from), peerName);
        receiveFromText.setText(receiveFrom);
        String sendTo = String.format(getString(R.string.send_to), peerName);
        continueSendButton.setText(sendTo);
    }

    @Override
    public void onWifiApStateChanged(int state) {
        switch (state) {
            // hotspot disabled
            case 5:
                AppLogger.d("=======================WifiSwitchInterface.WIFI_AP_STATE_DISABLED");
                // isExiting is inherited; while it is set no dialog is shown, so leaving the
                // screen does not bring one up.
                if (!isExiting) {
                    showDisconnectDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * synchronized on the activity, so calls from the hotspot callback and the reconnect button
     * run one at a time.
     */
    private synchronized void showDisconnectDialog() {

        boolean apEnabled = WifiApHelper.getInstance().isApEnabled();

        // With the access point off, the link is dropped and connect is retried after 1000 ms on a
        // Handler bound to the calling thread's Looper; the retry is skipped if the activity was
        // destroyed in the meantime.
        if (!apEnabled) {
            TransferManager.getInstance().disconnect();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isActivityDestroyed()) {
                        TransferManager.getInstance().connect(ReceiveActivity.this, ReceiveActivity.this);
                    }
                }
            }, 1000);
        }

        // The drop and retry above run even when a dialog is already showing; only the dialog
        // refresh is skipped.
        if (disconnectDialog != null && disconnectDialog.isShowing()) return;
        // The dialog is created once and reused, then given the current AP mode and hotspot each
        // time it is shown.
        if (disconnectDialog == null) {
            disconnectDialog = new DisconnectDialog(this);
            disconnectDialog.setListener(0, this);
        }

        disconnectDialog.setApMode(apEnabled);
        disconnectDialog.setHotspot(hotpotInfo);
        disconnectDialog.show();
    }


    /**
     * Loads the hotspot image asynchronously and shows it in the dialog.
     */
    private void loadQrCode() {

        // A still-running earlier task is cancelled before a new one starts for the current SSID
        // and password.
        if (bitmapTask != null) {
            if (bitmapTask.getStatus() == AsyncTask.Status.RUNNING) {
                bitmapTask.cancel(true);
            }
        }
        bitmapTask = new QrCodeTask(hotpotInfo.getSsid(), hotpotInfo.getPassword(), new Callback<Bitmap>() {

            @Override
            public void onResult(Bitmap result) {

                // The image may arrive after the activity is gone, in which case it is dropped.
                if (isActivityDestroyed()) return;

                if (result != null && hotpotInfo != null) {
                    hotpotInfo.setIcon(result);
                    // The icon is stored either way; an open dialog is refreshed now, while one
                    // shown later gets it through setHotspot.
                    if (disconnectDialog != null && disconnectDialog.isShowing()) {
                        disconnectDialog.updateHotspot(hotpotInfo);
                    }
                }
            }
        });
        // The thread pool executor lets this run alongside other AsyncTasks instead of waiting on
        // the serial default executor.
        bitmapTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onHotspotCreated(WifiConfig config) {

        // Other WifiConfig kinds are ignored.
        if (config instanceof HotspotConfig) {
            HotspotConfig hotspot = (HotspotConfig) config;
            String ssid = hotspot.ssid;
            String password = hotspot.password;
            // Only an existing HotpotInfo takes the config's SSID and password; a newly created one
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

    /**
     * Pause, resume and idle need no change on this screen.
     */
    @Override
    public void onTransferPaused() {
    }

    @Override
    public void onTransferResumed() {
    }

    @Override
    public void onTransferIdle() {
    }

    @Override
    public void onHotspotFailed() {
        // The message is read through the context from ContextHolder rather than from this
        // activity.
        ToastUtils.showText(ContextHolder.getContext().getString(R.string.txt_create_hotsopt_fail));
    }
}
