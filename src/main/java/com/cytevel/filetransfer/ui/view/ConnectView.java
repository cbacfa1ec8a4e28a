/*
 * Callbacks the sending screen receives: the file groups to show, the receiver's name and the
 * connection stages, then progress, finish, a passive disconnect or a storage warning.
 * TransferPresenter drives the last four.
 */
package com.cytevel.filetransfer.ui.view;

import android.support.v4.util.LongSparseArray;

import com.cytevel.filetransfer.ui.entry.ConnectInfo;
import com.cytevel.filetransfer.ui.entry.DeviceInfo;

import java.util.List;

/**
 * The sender's screen: the files to send, joining the receiver and the send itself.
 */
public interface ConnectView {
    void onDevicesFound(LongSparseArray<List<? extends DeviceInfo>> groupMap, boolean updatable, int now, long statisticsTimestamp);

    void showTargetName(String name);

    void setConnectedView(boolean connected);

    void onConnecting();

    void onReconnecting();

    void onConnectionEstablished(ConnectInfo connectInfo);

    /** 260 failed, 261 timed out. */
    void onConnectFailed(int failType);

    void onStatusChanged(int status);

    void onTransferProgress(long sent, long total, float percent);

    void onTransferFinished();

    void onPassiveDisconnect();

    void onStorageNotEnough();
}
