/*
 * Sync adapter whose sync pass does no data work. Each onPerformSync builds an intent for
 * ShareFileService that carries wake extras, starts the service through its startForegroundCompat
 * helper, and logs the start. The refresh service constructs it with the application context, and
 * the framework calls onPerformSync on the adapter's own worker thread.
 */
package com.cytevel.filetransfer.service.alive.accountsync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;

import com.cytevel.filetransfer.service.ShareFileService;
import com.trailblazer.framework.utils.log.Logger;

/**
 * Sync adapter that starts ShareFileService whenever a sync runs.
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {
    ContentResolver contentResolver;

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        contentResolver = context.getContentResolver();
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        Context context = getContext();
        ShareFileService.startForegroundCompat(context, createWakeIntent(context));
        Logger.logTagged("TransferService", "start Service from SyncAdapter");
    }

    /**
     * wake_msg names the source of the wake and wake_statis is set to true. DingleReceiver builds
     * the same two keys with its own message.
     */
    private Intent createWakeIntent(Context context){
        Intent intent = new Intent(context, ShareFileService.class);
        Bundle bundle = new Bundle();
        bundle.putString("wake_msg", "waked_by_syncAdapter");
        bundle.putBoolean("wake_statis", true);
        intent.putExtras(bundle);

        return intent;
    }


}
