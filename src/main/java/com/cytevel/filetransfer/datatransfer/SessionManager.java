/*
 * One shared holder for the peer. Each setConnectionInfo call replaces the last, and the field is
 * volatile, so a peer set on one thread is seen by the others.
 */
package com.cytevel.filetransfer.datatransfer;

import com.cytevel.filetransfer.sdk.model.PeerDevice;

/**
 * Keeps the sender this receiver is connected to.
 */
public class SessionManager {
    private static final SessionManager instance = new SessionManager();

    private volatile PeerDevice connectionInfo;

    public static SessionManager getInstance() {
        return instance;
    }

    public void setConnectionInfo(PeerDevice connectionInfo) {
        this.connectionInfo = connectionInfo;
    }
}
