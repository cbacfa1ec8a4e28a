package com.cytevel.filetransfer.ui.entry;

/**
 * The outcome of one connection: whether the user cancelled it, the transfer's id and result
 * code, the bytes to move and the name of the other phone.
 */
public class ConnectInfo {

    public boolean cancelled;
    public long transferId;
    public int resultCode;
    public long totalSize;
    public String target;
}
