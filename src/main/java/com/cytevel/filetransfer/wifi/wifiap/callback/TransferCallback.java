package com.cytevel.filetransfer.wifi.wifiap.callback;

import com.cytevel.filetransfer.sdk.event.PeerEvent;

/**
 * A sender on the receiver's hotspot. May be called on any thread.
 */
public interface TransferCallback {
    void onTransferReady(PeerEvent event);

    void onTransferFailed(PeerEvent event);

    void onTimeout();

    void onErrorCode(int errorCode);

    void onIndexChanged(int index);
}
