/*
 * Checks the hooks that start ShareFileService again: an account sync run through the real
 * binders, a manifest broadcast receiver, and the manifest entries that let the system bind
 * AuthenService and RefreshService. Each path that starts the service must set a wake flag and a
 * message naming its source, which nextWake reads from the shadow application's queue of started
 * services.
 */
package com.cytevel.filetransfer.service.alive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Application;
import android.content.ComponentName;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import com.cytevel.filetransfer.service.ShareFileService;
import com.cytevel.filetransfer.service.alive.accountsync.AuthenService;
import com.cytevel.filetransfer.service.alive.accountsync.RefreshService;
import com.cyterio.filetransfer.sharing.file.R;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Pops the next started-service intent and checks that it targets ShareFileService with
     * wake_statis set. Returns the intent so the caller can check wake_msg, and fails if nothing
     * was started.
     */
    private Intent nextWake() {
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("ShareFileService was not started", started);
        assertEquals(new ComponentName(app, ShareFileService.class), started.getComponent());
        assertTrue(started.getBooleanExtra("wake_statis", false));
        return started;
    }

    /**
     * As the system does it: the account is added through AuthenService's binder, then the sync
     * manager starts a sync on RefreshService's binder for the authority syncadapter.xml names.
     */
    @Test
    public void syncStartedThroughTheBindersStartsShareFileService() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
        String type = app.getString(R.string.account_type);
        // asInterface wraps the binder that onBind returns, so the call goes through the same
        // interface the system uses.
        IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(Robolectric.buildService(AuthenService.class)
                .create().get().onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)));
        BlockingQueue<Bundle> added = new LinkedBlockingQueue<>();
        // poll without a timeout only sees a result delivered before addAccount returns, so the
        // authenticator must answer synchronously. onError queues an empty bundle, so the assert
        // then fails on the account type rather than with a null result.
        authenticator.addAccount(new IAccountAuthenticatorResponse.Stub() {
            @Override public void onResult(Bundle value) { added.add(value); }
            @Override public void onRequestContinued() {}
            @Override public void onError(int code, String message) { added.add(Bundle.EMPTY); }
        }, type, null, null, new Bundle());
        assertEquals(type, added.poll().getString(AccountManager.KEY_ACCOUNT_TYPE));
        // The new account must be visible through AccountManager, and exactly once.
        Account[] accounts = AccountManager.get(app).getAccountsByType(type);
        assertEquals(1, accounts.length);

        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(Robolectric.buildService(RefreshService.class)
                .create().get().onBind(new Intent("android.content.SyncAdapter")));
        BlockingQueue<SyncResult> finished = new LinkedBlockingQueue<>();
        ShadowBinder.setCallingUid(Process.SYSTEM_UID); // the sync manager calls as the system
        adapter.startSync(new ISyncContext.Stub() {
            @Override public void sendHeartbeat() {}
            @Override public void onFinished(SyncResult result) { finished.add(result); }
        }, app.getString(R.string.sync_authority), accounts[0], new Bundle());
        // Waits up to 10 seconds for the finished callback; a null means the sync never reported.
        SyncResult result = finished.poll(10, TimeUnit.SECONDS);
        assertNotNull("sync did not finish", result);
        assertFalse("the sync found no provider for its authority", result.databaseError);
        // The wake message names the sync adapter as the source.
        assertEquals("waked_by_syncAdapter", nextWake().getStringExtra("wake_msg"));
    }

    @Test
    public void manifestBroadcastReachesDingleReceiver() {
        // Idling the main looper delivers the broadcast to the manifest-declared receiver before
        // nextWake checks the queue.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("receiver_for_" + Intent.ACTION_USER_PRESENT, nextWake().getStringExtra("wake_msg"));
    }

    /** Finds the service the system would bind for the action, as the manifest declares it. */
    private String boundBy(String action, int descriptor) {
        // setPackage limits resolution to this app, and GET_META_DATA fills serviceInfo.metaData
        // so the descriptor can be read.
        ResolveInfo info = app.getPackageManager().resolveService(
                new Intent(action).setPackage(app.getPackageName()), PackageManager.GET_META_DATA);
        // The meta-data keyed by the action must point at the expected XML resource.
        assertEquals(descriptor, info.serviceInfo.metaData.getInt(action));
        return info.serviceInfo.name;
    }

    @Test
    public void keepAliveServicesHandOutTheirBinders() {
        assertEquals(AuthenService.class.getName(), boundBy(AccountManager.ACTION_AUTHENTICATOR_INTENT, R.xml.authenticator));
        // Besides resolving, each service must return a non-null binder for its action.
        assertNotNull(Robolectric.buildService(AuthenService.class).create().get()
                .onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)));
        assertEquals(RefreshService.class.getName(), boundBy("android.content.SyncAdapter", R.xml.syncadapter));
        assertNotNull(Robolectric.buildService(RefreshService.class).create().get()
                .onBind(new Intent("android.content.SyncAdapter")));
    }
}
