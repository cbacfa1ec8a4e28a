package com.cytevel.filetransfer.service.alive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;

import com.cytevel.filetransfer.service.ShareFileService;
import com.cytevel.filetransfer.service.alive.accountsync.AuthenService;
import com.cytevel.filetransfer.service.alive.accountsync.Authenticator;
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

    /** Finds the service the system would bind for the action, as the manifest declares it. */
    private String boundBy(String action, int descriptor) {
        ResolveInfo info = app.getPackageManager().resolveService(
                new Intent(action).setPackage(app.getPackageName()), PackageManager.GET_META_DATA);
        assertEquals(descriptor, info.serviceInfo.metaData.getInt(action));
        return info.serviceInfo.name;
    }

    @Test
    public void keepAliveServicesHandOutTheirBinders() {
        assertEquals(AuthenService.class.getName(), boundBy(AccountManager.ACTION_AUTHENTICATOR_INTENT, R.xml.authenticator));
        assertNotNull(Robolectric.buildService(AuthenService.class).create().get()
                .onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)));
        assertEquals(RefreshService.class.getName(), boundBy("android.content.SyncAdapter", R.xml.syncadapter));
        assertNotNull(Robolectric.buildService(RefreshService.class).create().get()
                .onBind(new Intent("android.content.SyncAdapter")));
    }

    @Test
    public void addingTheAccountFromSettingsCreatesIt() throws Exception {
        String type = app.getString(R.string.account_type);
        Bundle result = new Authenticator(app).addAccount(null, type, null, null, null);
        assertEquals(type, result.getString(AccountManager.KEY_ACCOUNT_TYPE));
        assertEquals(1, AccountManager.get(app).getAccountsByType(type).length);
    }
}
