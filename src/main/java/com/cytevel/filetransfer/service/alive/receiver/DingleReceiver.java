/*
 * Broadcast receiver that starts ShareFileService for any intent it gets, passing wake extras that
 * name the broadcast action, and then logs the start.
 */
package com.cytevel.filetransfer.service.alive.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cytevel.filetransfer.service.ShareFileService;
import com.trailblazer.framework.utils.log.Logger;

public class DingleReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(context, ShareFileService.class);
		Bundle bundle = new Bundle();
		// A null action leaves only the prefix. For example, action X gives receiver_for_X, and no
		// action gives receiver_for_.
		bundle.putString("wake_msg",
				intent.getAction() != null? "receiver_for_" + intent.getAction() : "receiver_for_");
		bundle.putBoolean("wake_statis", true);
		service.putExtras(bundle);

		ShareFileService.startForegroundCompat(context, service);
		Logger.logTagged("TransferService", "start Service from DaemonReceiver action " + intent.getAction());
	}
}
