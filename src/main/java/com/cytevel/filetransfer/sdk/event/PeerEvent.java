package com.cytevel.filetransfer.sdk.event;

import com.cytevel.filetransfer.sdk.model.PeerDevice;

/**
 * A sender connected to this receiver.
 */
public class PeerEvent extends SdkEvent {
    public PeerDevice connectionInfo;

    public PeerEvent(PeerDevice connectionInfo) {
        this.connectionInfo = connectionInfo;
    }
}
