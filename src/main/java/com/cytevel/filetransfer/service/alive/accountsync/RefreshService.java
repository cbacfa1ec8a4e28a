/*
 * Bound service that returns the binder of one SyncAdapter. The adapter is held in a static field,
 * so every instance of this service in the process shares it, and it is created on the first
 * onCreate.
 */
package com.cytevel.filetransfer.service.alive.accountsync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service that hands out the sync adapter's binder.
 */
public class RefreshService extends Service {

    private static final Object syncLock = new Object();
    private static SyncAdapter syncAdapter;

    @Override
    public void onCreate() {
        // The static lock makes the check and the creation one step, so the shared adapter is
        // built only once.
        synchronized (syncLock) {
            if (syncAdapter == null) {
                syncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
