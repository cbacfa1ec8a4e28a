package com.cytevel.filetransfer.ui.activities.base;

import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytevel.filetransfer.datatransfer.TransferController;
import com.cytevel.filetransfer.ui.dialog.ConfirmDialog;
import com.cytevel.filetransfer.ui.dialog.ConfirmDialogListener;
import com.cytevel.filetransfer.ui.dialog.DisconnectDialog;
import com.cytevel.filetransfer.ui.entry.ConnectInfo;
import com.cytevel.filetransfer.ui.entry.DeviceInfo;
import com.cyterio.filetransfer.sharing.file.R;

import java.util.List;

/**
 * The screen both phones share while files move (layout s7): the file list, the total progress,
 * the other phone's name, disconnect and reconnect.
 */
public abstract class BaseTransferActivity extends BaseActivity {
    /** Columns of the file grid; a row's spanSize says how many it takes. */
    private static final int SPAN_COUNT = 4;

    protected RecyclerView recyclerView;
    protected RecyclerView deviceRecyclerView;
    protected GridLayoutManager layoutManager;
    protected View reconnectButton;
    protected TextView continueSendButton;
    protected TextView receiveFromText;
    protected TextView statusText;
    protected ConfirmDialog confirmDialog;
    protected DisconnectDialog disconnectDialog;
    protected boolean isDisconnected;
    protected boolean isExiting;
    protected boolean showConnectView;
    protected ConnectInfo lastConnectInfo;
    protected ConnectInfo connectInfo;
    protected long totalBytes;
    protected String currentTarget;
    private ProgressBar totalProgress;
    private TextView progressText;

    protected void initViews() {
        backButton = (android.widget.ImageView) findViewById(R.id.back);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        deviceRecyclerView = (RecyclerView) findViewById(R.id.device_recycler_view);
        reconnectButton = findViewById(R.id.reconnect);
        continueSendButton = (TextView) findViewById(R.id.continue_send);
        receiveFromText = (TextView) findViewById(R.id.receive_from);
        statusText = (TextView) findViewById(R.id.status_text);
        totalProgress = (ProgressBar) findViewById(R.id.pb_total);
        progressText = (TextView) findViewById(R.id.tv_progress);
        layoutManager = new GridLayoutManager(this, SPAN_COUNT);
    }

    /** The receiver's batch for the sender: sent over the open link and on to onFilesLoaded with its bytes. */
    protected void handleFiles(LongSparseArray<List<? extends DeviceInfo>> files, boolean isFromSend, int type) {
        TransferController.getInstance().sendMore(false, files);
        onFilesLoaded(files, isFromSend, type, sumSize(files));
    }

    /** The files to send: on to onDevicesFound; a later batch (updatable) goes over the open link. */
    protected void startDiscovery(LongSparseArray<List<? extends DeviceInfo>> files, boolean updatable, int now) {
        if (updatable) {
            TransferController.getInstance().sendMore(true, files);
        }
        onDevicesFound(files, updatable, now, System.currentTimeMillis());
    }

    public void onFilesLoaded(LongSparseArray<List<? extends DeviceInfo>> fileInfos, boolean isFromSend, int type, long totalSize) {
    }

    public void onDevicesFound(LongSparseArray<List<? extends DeviceInfo>> groupMap, boolean updatable, int now, long statisticsTimestamp) {
    }

    public void setConnectedView(boolean connected) {
    }

    private static long sumSize(LongSparseArray<List<? extends DeviceInfo>> files) {
        long total = 0;
        for (int i = 0; files != null && i < files.size(); i++) {
            for (DeviceInfo info : files.valueAt(i)) {
                total += info.size;
            }
        }
        return total;
    }

    /** The total of the batch; finished shows it as done. */
    protected void updateTransferStatus(boolean finished, long totalSize) {
        totalBytes = totalSize;
        String size = Formatter.formatFileSize(this, totalSize);
        if (finished) {
            totalProgress.setProgress(totalProgress.getMax());
            progressText.setText(getString(R.string.transfer_done, size));
        } else {
            progressText.setText(getString(R.string.transfer_progress, Formatter.formatFileSize(this, 0), size));
        }
    }

    protected void updateProgress(long finished, long total, float percent) {
        totalProgress.setProgress((int) percent);
        progressText.setText(getString(R.string.transfer_progress, Formatter.formatFileSize(this, finished),
                Formatter.formatFileSize(this, total)));
    }

    protected void showConfirmDialog(ConfirmDialogListener listener, String message, int type) {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.close();
        }
        confirmDialog = new ConfirmDialog(this);
        confirmDialog.setup(listener, message, type, this);
        confirmDialog.show();
    }

    /** Disconnected: reconnect is offered instead of sending back. */
    protected void setDisconnected(boolean disconnected) {
        reconnectButton.setVisibility(disconnected ? View.VISIBLE : View.GONE);
        continueSendButton.setVisibility(disconnected ? View.GONE : View.VISIBLE);
    }

    /** The sender's connection state: true offers reconnect. */
    protected void showConnectionState(boolean show) {
        setDisconnected(show);
    }

    /** The receiver the files go to, and whether the sender is connected to it. */
    protected void updateDevices(boolean connected, String target) {
        currentTarget = target;
        if (deviceRecyclerView.getAdapter() != null) {
            deviceRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /** Tries the connection again: the scanner opens for the receiver's code. */
    protected void retryConnect() {
        if (confirmDialog != null) {
            confirmDialog.close();
        }
        openScanScreen();
    }

    /** The sender reopens the scanner here; the receiver is reconnected by the sender scanning again. */
    protected void openScanScreen() {
    }

    protected boolean isActivityDestroyed() {
        return isDestroyed();
    }

    protected boolean isDead() {
        return isFinishing() || isDestroyed();
    }

    @Override
    public void finish() {
        isExiting = true;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        isExiting = true;
        if (confirmDialog != null) {
            confirmDialog.close();
        }
        if (disconnectDialog != null && disconnectDialog.isShowing()) {
            disconnectDialog.dismiss();
        }
        super.onDestroy();
    }
}
