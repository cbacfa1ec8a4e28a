/*
 * Broadcast receiver that, for any intent it receives, asks FileScanManager.getInstance() to
 * reload the apps; the intent's action and data are not read.
 */
package com.cyterio.filetransfer.sharing.file.ui.observers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyterio.filetransfer.sharing.file.ui.manager.FileScanManager;

public class AppInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        FileScanManager.getInstance().reloadApps();
    }
}
