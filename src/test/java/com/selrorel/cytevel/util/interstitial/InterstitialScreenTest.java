/*
 * Drives InterstitialScreen against a remote config in a temporary folder and Robolectric's main
 * looper. The static loading dialog InterstitialScreen.mDialog and the state ConfigJson keeps are
 * shared between calls. setUp therefore writes a fresh config, clears the dialog, makes AsyncTask
 * work run inline, and loads Flurry and the config before each test. The tests cover which calls
 * show an ad under the run thresholds, configs with missing or non-numeric values, a screen
 * destroyed while its ad loads, and the remove-ads state reported by the billing service.
 */
package com.selrorel.cytevel.util.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.view.WindowManagerGlobal;

import com.android.vending.billing.IInAppBillingService;
import com.flurry.android.FlurryConfig;
import com.selrorel.cytevel.util.removeads.RemoveAdDialog;
import com.selrorel.cytevel.util.removeads.UtilsDiscount;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialScreenTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        RemoteConfigFile.use(tmp.getRoot(), false, 1);
        InterstitialScreen.mDialog = null;
        // AsyncTask work runs synchronously on the calling thread, so a single idle() is enough to
        // deliver its results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as the splash screen does: Flurry and the remote config
        InterstitialScreen.initFlurry(activity);
        idle();
    }

    @After
    public void tearDown() {
        System.clearProperty(FlurryConfig.CONFIG_FILE_PROPERTY);
    }

    @Test
    public void remoteConfigThresholdsPickTheCallsThatShowAnAdAndEachEndsClosedWithNoAd() {
        // The default config gives a first threshold of 2 and a next threshold of 3.
        assertEquals(2, ConfigJson.getFirstRunApp(activity));
        assertEquals(3, ConfigJson.getNextRunApp(activity));
        List<Integer> shown = new ArrayList<>();
        for (int call = 1; call <= 6; call++) {
            InterstitialScreen.funcShowInterstitial(activity, "run_app");
            if (loadingShown()) {
                shown.add(call);
                idle(); // the Facebook network answers: no fill
                // Moves the virtual clock ten seconds ahead so that any delayed close of the
                // loading dialog gets to run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
                assertFalse("the loading dialog closes", loadingShown());
            }
        }
        // The first ad comes on call 2 and the next one three calls later, on call 5. Call 8 would
        // be the third, but it falls outside the six calls made.
        assertEquals(Arrays.asList(2, 5), shown);
    }

    @Test
    public void aConfigWithAMissingKeyOrAPriorityOrThresholdThatIsNoNumberSkipsThatPartWithoutACrash() throws Exception {
        // With a null first section, no convert apps load, but the version list still gets its one
        // entry.
        load(null, RemoteConfigFile.FULL);
        assertTrue(ConfigJson.mListConvertApp.isEmpty());
        assertEquals(1, ConfigJson.mListVersionApp.size());

        // An empty priority drops that app entry and still leaves the version list intact.
        load(RemoteConfigFile.MA.replace("\"priority\":\"1\"", "\"priority\":\"\""), RemoteConfigFile.FULL);
        assertTrue(ConfigJson.mListConvertApp.isEmpty());
        assertEquals(1, ConfigJson.mListVersionApp.size());

        // A non-numeric first threshold still loads the app entry. The 2 checked next remains from
        // the earlier loads, since ConfigJson keeps its state within a test.
        load(RemoteConfigFile.MA, RemoteConfigFile.FULL.replace("\"first\":\"2\"", "\"first\":\"two\""));
        assertEquals(1, ConfigJson.mListConvertApp.size());
        assertEquals("the earlier threshold stays", 2, ConfigJson.getFirstRunApp(activity));
    }

    @Test
    public void leavingTheScreenWhileAnAdLoadsEndsItsLoadingDialogQuietlyAndTheNextScreenGetsItsOwn() {
        // A separate screen is used so that the activity from setUp stays untouched.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        InterstitialScreen.funcShowInterstitial(screen.get(), "param_one");
        assertTrue(loadingShown());
        IBinder token = screen.get().getActivityToken();
        screen.pause().stop().destroy();
        // as Android does once a screen is destroyed: its windows go
        WindowManagerGlobal.getInstance().closeAll(token, Activity.class.getName(), "Activity");
        // Runs work queued for the destroyed screen ten virtual seconds ahead; its loading dialog
        // must already be closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(loadingShown());

        // A new screen must get a loading dialog of its own, so mDialog is not left tied to the
        // dead one.
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialScreen.funcShowInterstitial(next, "param_one");
        assertTrue(loadingShown());
    }

    /**
     * Rewrites the config with the given sections and runs initFlurry again so ConfigJson reads
     * them. A null section is passed through unchanged.
     */
    private void load(String ma, String full) throws Exception {
        RemoteConfigFile.use(tmp.getRoot(), false, 1, ma, full);
        InterstitialScreen.initFlurry(activity);
        idle();
    }

    @Test
    public void removeAdsAnswersUnpaidUnderTheBillingServiceAndAdsStay() {
        // before any remove-ads dialog, MainActivity.onActivityResult hands every result over
        RemoveAdDialog.setBillingProcessHandle(1, Activity.RESULT_OK, null);
        // With no purchase on record, the dialog's check leaves remove-ads unbought, so the next
        // interstitial call still shows its loading dialog.
        new RemoveAdDialog(activity).show();
        idle();
        assertFalse(UtilsDiscount.isBuyRemoveAds(activity));
        InterstitialScreen.funcShowInterstitial(activity, "param_one");
        assertTrue(loadingShown());
    }

    @Test
    public void aPurchaseTheBillingServiceReportsStopsTheAds() {
        // Binding to this component name now connects to OwnsRemoveAds, so the dialog's purchase
        // query sees remove_ads as owned.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "BillingService"), new OwnsRemoveAds());
        new RemoveAdDialog(activity).show();
        idle();
        assertTrue(UtilsDiscount.isBuyRemoveAds(activity));
        InterstitialScreen.funcShowInterstitial(activity, "param_one");
        // Once the purchase is recorded, the interstitial call shows no loading dialog.
        assertFalse(loadingShown());
    }

    /**
     * Guards against the static dialog being null before any interstitial call.
     */
    private static boolean loadingShown() {
        return InterstitialScreen.mDialog != null && InterstitialScreen.mDialog.isShowing();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper at the current virtual time without moving the
        // clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The test's billing service: the user owns "remove_ads". */
    private static class OwnsRemoveAds extends IInAppBillingService.Stub {
        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
            boolean inapp = "inapp".equals(type);
            Bundle b = new Bundle();
            b.putInt("RESPONSE_CODE", 0);
            b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", list(inapp, "remove_ads"));
            b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", list(inapp, "{\"productId\":\"remove_ads\","
                    + "\"packageName\":\"com.selrorel.shareapps\",\"purchaseState\":0,\"purchaseToken\":\"t\"}"));
            b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", list(inapp, "sig"));
            return b;
        }

        private static ArrayList<String> list(boolean filled, String item) {
            // Returns a new, mutable ArrayList because Bundle.putStringArrayList takes that type.
            return filled ? new ArrayList<>(Collections.singletonList(item)) : new ArrayList<>();
        }

        @Override
        public int isBillingSupported(int v, String p, String t) {
            // Reports support for every version and type; the overrides below return 0 or null
            // without doing anything.
            return 0;
        }

        @Override
        public Bundle getSkuDetails(int v, String p, String t, Bundle skus) {
            return null;
        }

        @Override
        public Bundle getBuyIntent(int v, String p, String sku, String t, String payload) {
            return null;
        }

        @Override
        public int consumePurchase(int v, String p, String token) {
            return 0;
        }

        @Override
        public int stub(int v, String p, String t) {
            return 0;
        }

        @Override
        public Bundle getBuyIntentToReplaceSkus(int v, String p, List<String> old, String sku, String t, String payload) {
            return null;
        }

        @Override
        public Bundle getBuyIntentExtraParams(int v, String p, String sku, String t, String payload, Bundle extra) {
            return null;
        }

        @Override
        public Bundle getPurchaseHistory(int v, String p, String t, String token, Bundle extra) {
            return null;
        }

        @Override
        public int isBillingSupportedExtraParams(int v, String p, String t, Bundle extra) {
            return 0;
        }
    }
}
