/*
 * Bound service that creates an Authenticator in onCreate and returns that object's binder to
 * every client that binds to it.
 */
package com.cytevel.filetransfer.service.alive.accountsync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service that hands out the account authenticator's binder.
 */
public class AuthenService extends Service {
    /**
     * Set in onCreate, which the system runs before onBind, so onBind always finds it set.
     */
    private Authenticator authenticator;

    @Override
    public void onCreate() {
        authenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
