package com.cytevel.filetransfer.ui.view;

/**
 * The main screen as its presenter sees it: the stages of a connection and a transfer.
 */
public interface TransferView {
    void onPeerFound();

    void onPeerLost();

    void onTransferBegin();

    void onTransferEnd();

    void onTransferError();

    void onTransferCancel();

    void onHotspotReady();
}
