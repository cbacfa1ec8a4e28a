package com.cytevel.filetransfer.service.alive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Looper;

import com.cytevel.filetransfer.service.ShareFileService;
import com.cytevel.filetransfer.service.alive.accountsync.AuthenService;
import com.cytevel.filetransfer.service.alive.accountsync.RefreshService;
import com.cytevel.filetransfer.service.alive.accountsync.SyncAdapter;
import com.cyterio.filetransfer.sharing.file.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent nextWake() {
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("ShareFileService was not started", started);
        assertEquals(new ComponentName(app, ShareFileService.class), started.getComponent());
        assertTrue(started.getBooleanExtra("wake_statis", false));
        return started;
    }

    @Test
    public void syncRunStartsShareFileService() {
        SyncAdapter adapter = new SyncAdapter(app, true);
        Account account = new Account("me", app.getString(R.string.account_type));
        adapter.onPerformSync(account, new Bundle(), app.getString(R.string.sync_authority), null, new SyncResult());
        assertEquals("waked_by_syncAdapter", nextWake().getStringExtra("wake_msg"));
    }

    @Test
    public void manifestBroadcastReachesDingleReceiver() {
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("receiver_for_" + Intent.ACTION_USER_PRESENT, nextWake().getStringExtra("wake_msg"));
    }

    @Test
    public void keepAliveServicesHandOutTheirBinders() {
        assertNotNull(Robolectric.buildService(AuthenService.class).create().get()
                .onBind(new Intent("android.accounts.AccountAuthenticator")));
        assertNotNull(Robolectric.buildService(RefreshService.class).create().get()
                .onBind(new Intent("android.content.SyncAdapter")));
    }
}
