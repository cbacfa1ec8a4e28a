/*
 * Runs FeedbackActivity against a local FeedbackServer and checks each way a submission ends:
 * refused by validation or by a missing network, posted to the server, handed to a chosen email
 * app, or failed. submit fills the two fields and clicks send. awaitFinish and the similar loop
 * alternate sleeping with idling the main looper, so a post made off the main thread can report
 * back. Email apps are faked by registering activities that answer mailto SENDTO intents.
 */
package com.cytevel.filetransfer.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.cytevel.filetransfer.feedback.FeedbackPrefs;
import com.cyterio.filetransfer.sharing.file.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import feedbackserver.FeedbackServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /**
     * Passes validation in every test that submits it.
     */
    private static final String VALID = "The transfer stopped at half way twice.";

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * A fresh server for each test, closed in tearDown, that records each post it receives.
     */
    private FeedbackServer server;
    private Application app;

    @Before public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // started as the README says, on the port of the address that ships with the app
        server = new FeedbackServer(Uri.parse(app.getString(R.string.feedback_server_url)).getPort(), tmp.newFolder("posts"));
    }

    @After public void tearDown() throws Exception {
        server.close();
    }

    private FeedbackActivity start() {
        return Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    private void submit(FeedbackActivity activity, String content, String contact) {
        ((EditText) activity.findViewById(R.id.editor)).setText(content);
        ((EditText) activity.findViewById(R.id.editor_contact)).setText(contact);
        activity.findViewById(R.id.btn_submit).performClick();
    }

    /** Runs the main looper until the activity finishes or 10 s pass. */
    private void awaitFinish(FeedbackActivity activity) throws InterruptedException {
        // Sleeping first gives the post time; idling then runs whatever it sent back to the main
        // thread.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The filter matches ACTION_SENDTO on a mailto uri in the default category, so the package
     * manager resolves such an intent to this component.
     */
    private void addEmailApp(String pkg, String activityName) {
        ComponentName component = new ComponentName(pkg, activityName);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addDataScheme("mailto");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test public void eachValidationBranchRefusesWithItsToast() throws Exception {
        // Saved before the screen starts, so the last assert shows that no refused submit
        // overwrote it.
        FeedbackPrefs.saveContact("kept");
        FeedbackActivity activity = start();
        // Content of spaces only counts as empty.
        submit(activity, "   ", "");
        assertEquals(app.getString(R.string.empty_feedback), ShadowToast.getTextOfLatestToast());
        submit(activity, "too short yet", "");
        assertEquals(String.format(app.getString(R.string.feedback_lack_words), 7),
                ShadowToast.getTextOfLatestToast());
        // 1001 x characters, built by replacing the nul chars of a fresh array, exceed the upper
        // limit.
        submit(activity, new String(new char[1001]).replace('\0', 'x'), "");
        assertEquals(app.getString(R.string.feedback_limit_words), ShadowToast.getTextOfLatestToast());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network even valid content is refused before any post.
        shadowOf(cm).setActiveNetworkInfo(null);
        submit(activity, VALID, "me@mail.test");
        assertEquals(app.getString(R.string.network_send_error), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(server.getReceived().isEmpty());
        assertEquals("kept", FeedbackPrefs.getContact());
    }

    @Test public void withContactThePostReachesTheServerAndTheScreenClosesWithSuccess() throws Exception {
        addEmailApp("com.mail.app", "com.mail.app.Compose");
        FeedbackActivity activity = start();
        // The padding on both fields is trimmed before posting, as the server asserts below show.
        // With a contact given, the installed email app is not used.
        submit(activity, "  " + VALID + " ", " me@mail.test ");
        // A dialog shows while the post is in progress.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        awaitFinish(activity);
        List<Map<String, String>> posts = server.getReceived();
        assertEquals(1, posts.size());
        assertEquals(VALID, posts.get(0).get("content"));
        assertEquals("me@mail.test", posts.get(0).get("contact"));
        assertEquals(app.getString(R.string.feedback_suc), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // No activity was started, so the email app stayed unused.
        assertNull(shadowOf(app).getNextStartedActivity());
        // the contact is kept and prefilled next time
        EditText contact = (EditText) start().findViewById(R.id.editor_contact);
        assertEquals("me@mail.test", contact.getText().toString());
    }

    @Test public void withoutContactAndWithoutEmailAppItGoesToTheServer() throws Exception {
        FeedbackActivity activity = start();
        submit(activity, VALID, "");
        awaitFinish(activity);
        List<Map<String, String>> posts = server.getReceived();
        assertEquals(1, posts.size());
        // The server gets the contact field as an empty string.
        assertEquals("", posts.get(0).get("contact"));
        assertTrue(activity.isFinishing());
    }

    @Test public void aFailedPostKeepsTheScreenWithTheFailureToast() throws Exception {
        // Closing the server before the submit makes the post fail.
        server.close();
        FeedbackActivity activity = start();
        submit(activity, VALID, "me@mail.test");
        // Waits up to 10 s for any toast, since the failure toast only comes after the post has
        // failed.
        for (int i = 0; i < 200 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(app.getString(R.string.feedback_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test public void withoutContactTheChosenEmailAppGetsTheSendIntent() {
        addEmailApp("com.mail.one", "com.mail.one.Compose");
        addEmailApp("com.mail.two", "com.mail.two.Compose");
        FeedbackActivity activity = start();
        submit(activity, VALID, "");
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.email_client_list);
        assertEquals(2, list.getAdapter().getCount());
        // The chooser's order is not fixed here, so the code first finds the index of the entry
        // that mentions two.
        int two = list.getAdapter().getItem(0).toString().contains("two") ? 0 : 1;
        shadowOf(list).performItemClick(two);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        // The intent goes straight to the chosen app's component.
        assertEquals("com.mail.two.Compose", sent.getComponent().getClassName());
        assertEquals("mailto", sent.getData().getScheme());
        assertEquals(VALID, sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test public void backWithUnsentTextAsksFirst() {
        FeedbackActivity activity = start();
        ((EditText) activity.findViewById(R.id.editor)).setText("half written");
        // Unsent text makes back open a confirmation instead of finishing.
        activity.onBackPressed();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertFalse(activity.isFinishing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Finishing from the positive button only shows once the looper has idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
