/*
 * Drives the sender side. connect has WifiHotspotManager's admin join the hotspot, and the outcome
 * comes back as a message to joinHandler on the main thread. On a join, the handler reads the
 * server address from WifiAdmin and has TransferClient connect with this phone's name and the
 * selected files. TransferController then reports the peer, progress and the result through the
 * Listener methods, which update the ConnectView and refresh the DeviceAdapter. start registers
 * with TransferController, and destroy unregisters, drops pending join messages and detaches the
 * view.
 */
package com.cytevel.filetransfer.ui.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.cytevel.filetransfer.datatransfer.TransferClient;
import com.cytevel.filetransfer.datatransfer.TransferController;
import com.cytevel.filetransfer.datatransfer.TransferManager;
import com.cytevel.filetransfer.sdk.model.PeerDevice;
import com.cytevel.filetransfer.sdk.util.WifiConfigUtil;
import com.cytevel.filetransfer.sdk.wifi.WifiAdmin;
import com.cytevel.filetransfer.sdk.wifi.hotspot.WifiHotspotManager;
import com.cytevel.filetransfer.ui.adapter.DeviceAdapter;
import com.cytevel.filetransfer.ui.entry.ConnectInfo;
import com.cytevel.filetransfer.ui.entry.DeviceInfo;
import com.cytevel.filetransfer.ui.manager.FileSelectionManager;
import com.cytevel.filetransfer.ui.view.ConnectView;

import java.io.IOException;
import java.util.List;

/**
 * The sender's connection: joins the receiver's hotspot (259 joined, 260 failed, 261 timed out),
 * connects to the receiver at the hotspot's address and sends the selected files.
 */
public class ConnectPresenter implements TransferController.Listener, TransferController.ConnectFailedListener {
    private final Activity activity;
    private final DeviceAdapter adapter;
    private ConnectView callback;
    /**
     * Set when the peer is ready.
     */
    private String deviceName;
    /** The join follows a lost connection. */
    public boolean reconnect;
    /** The last send ended with every file delivered. */
    public boolean sessionFinished;

    /**
     * The main looper makes the ConnectView calls run on the UI thread.
     */
    private final Handler joinHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after destroy are ignored.
            if (callback == null) {
                return;
            }
            switch (msg.what) {
                case 259:
                    // The address comes as an int and intToIp turns it into the dotted text
                    // TransferClient connects to.
                    int server = new WifiAdmin(activity).getServerAddress();
                    TransferClient.getInstance().connect(WifiConfigUtil.intToIp(server),
                            TransferManager.localName(), FileSelectionManager.getInstance().getSelectedFileList());
                    break;
                case 260:
                case 261:
                    // The code is passed on, so the view can tell a failed join from a timeout.
                    callback.onConnectFailed(msg.what);
                    break;
            }
        }
    };

    public ConnectPresenter(Activity activity, DeviceAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    public void setCallback(ConnectView callback) {
        this.callback = callback;
    }

    public void start() {
        TransferController.getInstance().addListener(this, true);
    }

    /** Joins the hotspot ssid; an empty password means an open hotspot. */
    public void connect(String ssid, String password) {
        if (callback == null || TextUtils.isEmpty(ssid)) {
            return;
        }
        // The flag decides which connecting state the view shows.
        if (reconnect) {
            callback.onReconnecting();
        } else {
            callback.onConnecting();
        }
        // Reset so that a success from an earlier send doesn't carry over.
        sessionFinished = false;
        WifiHotspotManager.getInstance(activity).admin.connectWifi(ssid, password,
                TextUtils.isEmpty(password) ? 17 : 19, joinHandler, true);
    }

    /** The receiver's name, once connected. */
    public String getDeviceName() {
        // Empty until a peer has been reported.
        return deviceName != null ? deviceName : "";
    }

    public void destroy() {
        TransferController.getInstance().removeListener(this);
        // Pending join results are removed so that none reach TransferClient after destroy.
        joinHandler.removeCallbacksAndMessages(null);
        callback = null;
    }

    @Override
    public void onPeerReady(PeerDevice peer, LongSparseArray<List<? extends DeviceInfo>> files, long totalSize) {
        if (callback == null) {
            return;
        }
        deviceName = peer.name;
        ConnectInfo info = new ConnectInfo();
        info.target = peer.name;
        info.totalSize = totalSize;
        callback.onConnectionEstablished(info);
        callback.showTargetName(peer.name);
        callback.setConnectedView(true);
    }

    @Override
    public void onProgress(long done, long total, float percent) {
        adapter.refresh();
    }

    @Override
    public void onFinished(ConnectInfo info) {
        // True only when the send was not cancelled and ended with result code 0.
        sessionFinished = !info.cancelled && info.resultCode == 0;
        adapter.refresh();
    }

    @Override
    public void onPeerDisconnected() {
    }

    @Override
    public void onStorageNotEnough() {
    }

    @Override
    public void onConnectFailed(IOException e) {
        if (callback != null) {
            // A failed socket connect is reported with the same code as a failed join.
            callback.onConnectFailed(260);
        }
    }
}
