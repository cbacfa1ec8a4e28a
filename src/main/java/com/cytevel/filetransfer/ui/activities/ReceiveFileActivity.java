/*
 * Receiving-side transfer screen: it lists incoming files in a grid, shows the peer's name and
 * transfer progress, and handles disconnects and reconnection over a hotspot. onCreate builds the
 * views, then the presenters and adapter, and sets the ShareFileService state; onDestroy releases
 * them and saves the last connection info. New file batches arrive through onNewIntent and
 * onFilesLoaded, which record a TransferSession and refresh the adapter. Connection callbacks
 * clear or set the connected flag, which chooses the back-key dialog text and whether analytics
 * are logged. When the hotspot turns off or reconnect is pressed, connectToHotspot retries the
 * link and shows a dialog with the hotspot details and an image built in the background from its
 * SSID and password.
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

import com.selrorel.cytevel.R;
import com.cytevel.filetransfer.datatransfer.TransferController;
import com.cytevel.filetransfer.datatransfer.TransferManager;
import com.cytevel.filetransfer.datatransfer.TransferState;
import com.cytevel.filetransfer.sdk.log.AppLogger;
import com.cytevel.filetransfer.sdk.model.HotspotConfig;
import com.cytevel.filetransfer.sdk.model.PeerDevice;
import com.cytevel.filetransfer.sdk.model.WifiConfig;
import com.cytevel.filetransfer.service.ShareFileService;
import com.cytevel.filetransfer.ui.activities.base.BaseTransferActivity;
import com.cytevel.filetransfer.ui.adapter.TransferFileAdapter;
import com.cytevel.filetransfer.ui.adapter.data.ListItem;
import com.cytevel.filetransfer.ui.dialog.ConfirmDialogListener;
import com.cytevel.filetransfer.ui.dialog.DisconnectDialog;
import com.cytevel.filetransfer.ui.entry.ConnectInfo;
import com.cytevel.filetransfer.ui.entry.DeviceInfo;
import com.cytevel.filetransfer.ui.entry.HotpotInfo;
import com.cytevel.filetransfer.ui.entry.TransferSession;
import com.cytevel.filetransfer.ui.manager.FileSelectionManager;
import com.cytevel.filetransfer.ui.presenter.FileListPresenter;
import com.cytevel.filetransfer.ui.presenter.TransferPresenter;
import com.cytevel.filetransfer.ui.task.Callback;
import com.cytevel.filetransfer.ui.task.QrCodeTask;
import com.cytevel.filetransfer.ui.view.FileListView;
import com.cytevel.filetransfer.util.ToastUtils;
import com.cytevel.filetransfer.util.analytics.Analytics;
import com.cytevel.filetransfer.util.analytics.EventTracker;
import com.cytevel.filetransfer.util.wifi.WifiApHelper;
import com.cytevel.filetransfer.wifi.wifiap.listener.WifiApStateListener;
import com.trailblazer.framework.utils.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class ReceiveFileActivity extends BaseTransferActivity implements View.OnClickListener,
        ConfirmDialogListener, TransferPresenter.ConnectView, FileListView, WifiApStateListener {

    private TransferPresenter transferPresenter;
    private TransferFileAdapter adapter;
    private FileListPresenter presenter;
    /**
     * True while the link counts as live; it starts true, onConnectResult and onPeerDisconnected
     * clear it, and onNewIntent sets it again.
     */
    private boolean connected=true;
    /**
     * Hotspot details shown in the disconnect dialog; read from the launch intent and updated in
     * place by onHotspotCreated.
     */
    private HotpotInfo hotpotInfo;

    /**
     * Latest image task, kept so that a running one can be cancelled before a new one starts.
     */
    QrCodeTask iconTask;

    /**
     * Static flag that is true between onCreate and onDestroy of this screen.
     */
    public static boolean isRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.string.s7);
        isRunning=true;
        initViews();
        initPresenters();
        ShareFileService.setState(this, 2);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Reapplies the current disconnect state to the views, because this existing instance is
        // reused when the new intent arrives.
        setDisconnected(isDisconnected);

        int type = intent.getIntExtra("transfer_type", 1);
        // A negative transfer_type means there is nothing to handle; a missing extra counts as 1.
        if (type < 0) {
            return;
        }

        // Hands the pending files from FileSelectionManager on for handling and marks the link
        // live again.
        handleFiles(FileSelectionManager.getInstance().getPendingFiles(), false, type);
        connected=true;
    }

    @Override
    public void onFilesLoaded(LongSparseArray<List<? extends DeviceInfo>> fileInfos, boolean isFromSend, int type, long totalSize) {
        // A null or empty batch changes nothing, not even the progress status.
        if (fileInfos == null || fileInfos.size() == 0) {
            return;
        }
        // Each batch becomes one session tagged with the peer and local names. The controller is
        // marked active and the session is added before the list and the status are updated.
        TransferSession transferSession = new TransferSession(fileInfos, type, TransferState.getInstance().getPeerName(), FileSelectionManager.getInstance().getLocalName());
        TransferController.getInstance().active = true;
        FileSelectionManager.getInstance().addSession(transferSession);
        updateAdapter(transferSession);
        updateTransferStatus(false, totalSize);
    }

    /**
     * With no adapter yet, or a session without files, a fresh adapter is built from all file
     * groups and the method returns. Otherwise only the new session's items are built and passed
     * to setItems on the existing adapter.
     */
    private void updateAdapter(TransferSession transferSession) {
        if (adapter == null || transferSession.getFiles().isEmpty()) {
            adapter = new TransferFileAdapter(this, FileSelectionManager.getInstance().buildItems(getBaseContext(),
                    FileSelectionManager.getInstance().getFileGroups()), 0, recyclerView);
            adapter.setTracker(new EventTracker("receive"));
            return;
        }
        ArrayList<ListItem> list = new ArrayList<>();
        FileSelectionManager.getInstance().appendItems(getBaseContext(), list, transferSession, true);
        adapter.setItems(list);
    }

    @Override
    protected void onResume(){
        super.onResume();
        if(adapter!=null){
            // Refreshes the list each time the screen returns to the foreground, so changes made
            // while it was hidden show up.
            adapter.refresh();
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        isRunning=false;
        // Presenters and adapter are released before the service state is reset and the last
        // connection info is saved.
        if (transferPresenter != null) {
            transferPresenter.release();
        }

        if (presenter != null) {
            presenter.destroy();
        }
        if(adapter!=null){
            adapter.release();
        }

        ShareFileService.setState(this, -1);
        FileSelectionManager.getInstance().saveConnectInfo(lastConnectInfo);
    }

    @Override
    public void onBackPressed() {
        // The dialog text depends on whether the link is still live, and only the live case is
        // logged.
        if (connected) {
            Analytics.getInstance().logEvent("receive", "receive_disconnect_show", false);
            showConfirmDialog(this,
                    getString(com.cyterio.filetransfer.sharing.file.R.string.normal_dialog_disconnect),
                    0);
        } else {
            showConfirmDialog(this,
                    getString(com.cyterio.filetransfer.sharing.file.R.string.normal_dialog_disconnect_conform),
                    0);
        }
    }

    @Override
    public void onNegativeClick() {
        if (connected) {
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
        if (connected) {
            Analytics.getInstance().logEvent("receive", "receive_disconnect_receive_continue", false);
        }
        confirmDialog.close();
    }

    /**
     * Builds the connect presenter, an adapter from the files already in TransferState, and a
     * file-list presenter that feeds that adapter, then attaches the adapter and layoutManager to
     * the list. It runs after initViews, which puts the span lookup on the same layoutManager.
     */
    private void initPresenters() {
        transferPresenter = new TransferPresenter(this.getBaseContext(), this);

        adapter = new TransferFileAdapter(this, FileSelectionManager.getInstance().buildItems(getBaseContext(),
                TransferState.getInstance().getFiles()), 0, recyclerView);
        adapter.setTracker(new EventTracker("receive"));
        presenter = new FileListPresenter(adapter);
        presenter.attachView(this);
        presenter.start();

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        // The launch intent must carry a non-empty hotpotinfo_key list; only its first element is
        // used.
        hotpotInfo = (HotpotInfo) getIntent().getParcelableArrayListExtra("hotpotinfo_key").get(0);
    }

    @Override
    protected void initViews() {
        super.initViews();
        showPeerName(TransferState.getInstance().getPeerName());
        deviceRecyclerView.setVisibility(View.GONE);
        continueSendButton.setOnClickListener(this);
        reconnectButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Each item sets its own width in grid columns through spanSize. With no items, or a
        // position past the end of the list, a cell takes one column.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter == null || adapter.getItems()== null || adapter.getItems().isEmpty()) {
                    return 1;
                }
                List<ListItem> list = adapter.getItems();
                if (list != null && list.size() > 0 && position < list.size()) {
                    return list.get(position).spanSize;
                } else {
                    return 1;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case com.cyterio.filetransfer.sharing.file.R.id.back:
                onBackPressed();
                break;
            case com.cyterio.filetransfer.sharing.file.R.id.continue_send:
                Analytics.getInstance().logEvent("receive", "send_to_sender", false);
                // Opens the main screen so the user can send files back to this peer.
                openMainActivity();
                break;
            case com.cyterio.filetransfer.sharing.file.R.id.reconnect:
                Analytics.getInstance().logEvent("receive", "receive_reconnect", false);
                connectToHotspot();
                break;
        }
    }

    private void openMainActivity(){
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("start_main", 0);
        startActivity(intent);
    }

    @Override
    public void onProgress(long finished, long total, float percent) {
        updateProgress(finished, total, percent);
    }

    /**
     * Marks the link as no longer live and shows the final status. When no result is given, it
     * falls back to totalBytes.
     */
    @Override
    public void onConnectResult(ConnectInfo connectInfo) {
        // A cancelled or missing result does not replace lastConnectInfo.
        if (connectInfo != null && !connectInfo.cancelled) {
            this.lastConnectInfo = connectInfo;
        }
        connected = false;
        if(connectInfo != null) {
            updateTransferStatus(true, connectInfo.totalSize);
        } else {
            updateTransferStatus(true, totalBytes);
        }
    }

    @Override
    public void onPeerDisconnected() {
        connected=false;
        ToastUtils.show(com.cyterio.filetransfer.sharing.file.R.string.disconnect);
        // setDisconnected updates the views, and isDisconnected keeps the state that onNewIntent
        // reapplies.
        setDisconnected(true);
        isDisconnected = true;
        Analytics.getInstance().logEvent("receive", "receive_disconnect_passive", false);
    }

    @Override
    public void onConnected(PeerDevice device) {
        // A new connection closes any open disconnect dialog before the views return to the
        // connected state.
        if (disconnectDialog != null) {
            disconnectDialog.dismiss();
        }
        setDisconnected(false);
        isDisconnected = false;
        Analytics.getInstance().logEvent("receive", "receive_connect_success", false);
    }

    @Override
    public void onDeviceName(String name) {
        // A null name keeps the current labels.
        if (name != null) {
            showPeerName(name);
        }
    }

    /**
     * Puts the same name into two templates: the receive-from label and the continue-send button
     * text.
     */
    private void showPeerName(String name) {
        String deviceTip = String.format(getString(com.cyterio.filetransfer.sharing.file.R.string.receive_from), name);
        receiveFromText.setText(deviceTip);
        deviceTip = String.format(getString(com.cyterio.filetransfer.sharing.file.R.string.send_to), name);
        continueSendButton.setText(deviceTip);
    }

    @Override
    public void onTransferResumed() {

    }

    @Override
    public void onTransferPaused() {

    }

    @Override
    public void onTransferIdle() {

    }

    @Override
    public void onWifiApStateChanged(int newState) {
        switch (newState) {
            // Only state 5 is handled, which the log labels WIFI_AP_STATE_DISABLED; no reconnect
            // is tried while the screen is exiting.
            case 5:
                AppLogger.d("=======================WifiSwitchInterface.WIFI_AP_STATE_DISABLED");
                if (!isExiting) {
                    connectToHotspot();
                }
                break;
        }
    }

    /**
     * synchronized, so calls on this instance never overlap. When the hotspot is off, the current
     * link is dropped and a new connect is posted one second later, skipped if the screen has been
     * destroyed by then. The dialog is created once and reused; if it is already showing, it is
     * left as it is.
     */
    private synchronized void connectToHotspot() {
        boolean apEnabled = WifiApHelper.getInstance().isApEnabled();
        if (!apEnabled) {
            TransferManager.getInstance().disconnect();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!isActivityDestroyed()) {
                        TransferManager.getInstance().connect(ReceiveFileActivity.this, ReceiveFileActivity.this);
                    }
                }
            }, 1000);
        }

        if (disconnectDialog != null && disconnectDialog.isShowing()) {
            return;
        }

        if (disconnectDialog == null) {
            disconnectDialog = new DisconnectDialog(this);
            disconnectDialog.setListener(0, this);
        }
        // setApMode gets the hotspot state read at the start of this call.
        disconnectDialog.setApMode(apEnabled);
        disconnectDialog.setHotspot(hotpotInfo);
        disconnectDialog.show();

    }

    /**
     * Cancels a still-running image task before starting a new one, so an older result does not
     * land after the new SSID and password.
     */
    private void loadHotpotIcon() {
        if (iconTask != null && iconTask.getStatus() == AsyncTask.Status.RUNNING) {
            iconTask.cancel(true);
        }

        iconTask = new QrCodeTask(hotpotInfo.getSsid(), hotpotInfo.getPassword(), new Callback<Bitmap>() {
            @Override
            public void onResult(Bitmap result) {
                // The result is dropped if the screen is gone or the image is null; otherwise it
                // is stored on hotpotInfo and passed to the dialog only while the dialog is
                // showing.
                if(isActivityDestroyed()) {
                    return;
                }

                if (result == null || hotpotInfo == null) {
                    return;
                }
                hotpotInfo.setIcon(result);
                if (disconnectDialog != null && disconnectDialog.isShowing()) {
                    disconnectDialog.updateHotspot(hotpotInfo);
                }
            }
        });
        // The thread pool lets this task run alongside other AsyncTasks instead of queueing on the
        // serial executor.
        iconTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }



    @Override
    public void onHotspotCreated(WifiConfig config) {
        // Only hotspot configs are used. The existing hotpotInfo is updated in place, or a new one
        // is made with a null icon, which the image task then fills in.
        if (config instanceof HotspotConfig) {
            HotspotConfig hotspot= (HotspotConfig) config;
            String ssid = hotspot.ssid;
            String pwd = hotspot.password;
            if (this.hotpotInfo != null) {
                this.hotpotInfo.setPassword(pwd);
                this.hotpotInfo.setSsid(ssid);
            } else {
                this.hotpotInfo = new HotpotInfo(pwd, ssid, null);
            }
            loadHotpotIcon();
        }
    }

    @Override
    public void onHotspotFailed() {
        // Only a toast is shown; this callback makes no retry.
        ToastUtils.showMessageText(AppContextHolder.getContext().getString(com.cyterio.filetransfer.sharing.file.R.string.txt_create_hotsopt_fail));
    }

}
