/*
 * Relays TransferController events to one kind of screen, chosen by the constructor: the receiving
 * screen, the screen waiting for a sender, or the sending screen. Each constructor registers with
 * the controller at once, the sending one with true and the others with false. release unregisters
 * and drops the view. Each callback checks which field is set, so a screen hears only the events
 * it handles. Peer and name go only to the receiving side, and storage warnings go only to the
 * waiting and sending sides. The sending side gets finish only when the transfer was not
 * cancelled.
 */
package com.cytevel.filetransfer.ui.presenter;

import android.content.Context;
import android.support.v4.util.LongSparseArray;

import com.cytevel.filetransfer.datatransfer.TransferController;
import com.cytevel.filetransfer.datatransfer.TransferManager;
import com.cytevel.filetransfer.sdk.model.PeerDevice;
import com.cytevel.filetransfer.ui.entry.ConnectInfo;
import com.cytevel.filetransfer.ui.entry.DeviceInfo;
import com.cytevel.filetransfer.wifi.wifiap.listener.WifiApStateListener;

import java.util.List;

/**
 * Brings the transfer's events to a screen: the receiving screen (ConnectView), the screen that
 * waits for a sender (ViewCallback) or the sending screen (ui.view.ConnectView).
 */
public class TransferPresenter implements TransferController.Listener {

    /** The receiving screen. */
    public interface ConnectView {
        void onProgress(long finished, long total, float percent);

        void onConnectResult(ConnectInfo connectInfo);

        void onPeerDisconnected();

        void onConnected(PeerDevice device);

        void onDeviceName(String name);

        void onTransferResumed();

        void onTransferPaused();

        void onTransferIdle();
    }

    /** The screen that waits for a sender. */
    public interface ViewCallback {
        void onStorageNotEnough();
    }

    private ConnectView receiveView;
    private ViewCallback waitView;
    private com.cytevel.filetransfer.ui.view.ConnectView sendView;

    public TransferPresenter(Context context, ConnectView view) {
        receiveView = view;
        TransferController.getInstance().addListener(this, false);
        // A receiving screen that also watches the hotspot state is handed to TransferManager.
        // release removes it again using the same instanceof test.
        if (view instanceof WifiApStateListener) {
            TransferManager.getInstance().setApStateListener((WifiApStateListener) view);
        }
    }

    public TransferPresenter(Context context, ViewCallback view) {
        waitView = view;
        TransferController.getInstance().addListener(this, false);
    }

    public TransferPresenter(Context context, com.cytevel.filetransfer.ui.view.ConnectView view) {
        sendView = view;
        TransferController.getInstance().addListener(this, true);
    }

    /**
     * Call this once the screen goes away. Afterwards the presenter holds no view, so any event
     * that still arrives does nothing.
     */
    public void release() {
        TransferController.getInstance().removeListener(this);
        if (receiveView instanceof WifiApStateListener) {
            TransferManager.getInstance().removeApStateListener((WifiApStateListener) receiveView);
        }
        receiveView = null;
        waitView = null;
        sendView = null;
    }

    @Override
    public void onPeerReady(PeerDevice peer, LongSparseArray<List<? extends DeviceInfo>> files, long totalSize) {
        if (receiveView != null) {
            receiveView.onConnected(peer);
            receiveView.onDeviceName(peer.name);
        }
    }

    @Override
    public void onProgress(long done, long total, float percent) {
        if (receiveView != null) {
            receiveView.onProgress(done, total, percent);
        }
        if (sendView != null) {
            sendView.onTransferProgress(done, total, percent);
        }
    }

    @Override
    public void onFinished(ConnectInfo info) {
        if (receiveView != null) {
            receiveView.onConnectResult(info);
            // After the result, the receiving screen is put back to idle, whether the transfer
            // completed or was cancelled.
            receiveView.onTransferIdle();
        }
        // A cancelled transfer gives the sending screen no finish event. info must be non-null
        // whenever a sending screen is attached, because cancelled is read.
        if (sendView != null && !info.cancelled) {
            sendView.onTransferFinished();
        }
    }

    @Override
    public void onPeerDisconnected() {
        if (receiveView != null) {
            receiveView.onPeerDisconnected();
        }
        if (sendView != null) {
            sendView.onPassiveDisconnect();
        }
    }

    @Override
    public void onStorageNotEnough() {
        if (waitView != null) {
            waitView.onStorageNotEnough();
        }
        if (sendView != null) {
            sendView.onStorageNotEnough();
        }
    }
}
