package com.cytevel.filetransfer.ui.activities.base;

import com.cytevel.filetransfer.datatransfer.TransferManager;

/**
 * The screen that makes the receiver's hotspot and waits for a sender.
 */
public abstract class BaseReceiveActivity extends BaseActivity {

    /** A hotspot is being made or is up: another request waits for it to close. */
    protected boolean isBusy() {
        return TransferManager.getInstance().isHotspotBusy();
    }
}
