/*
 * Robolectric helpers that drive the app from launch in a test. launch resolves the launcher
 * activity and hands the built screen to follow. For a fixed number of rounds, follow advances the
 * main looper, grants each new permission request and moves on to any activity of this package
 * that was started. visibleTexts then reads what the last screen shows, listing the latest open
 * dialog before the activity.
 */
package com.cytevel.filetransfer;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cytevel.filetransfer.util.pref.SharedPrefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does: the activity the manifest marks MAIN/LAUNCHER, then each
 * activity the app starts in turn, answering permission requests with "allow" as a user would,
 * until no new screen comes up.
 */
public final class AppStart {

    private AppStart() {
    }

    /** A later open is one after the intro was gone through once. Returns the screen shown. */
    public static Activity launch(boolean firstOpen) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (!firstOpen) {
            // Set before the launcher activity is built, so the value is already in place when
            // that screen starts.
            SharedPrefs.putBoolean("key_first_open", false);
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, launcher.activityInfo.name);
        return follow(start(intent));
    }

    /** Lets the screen settle: runs its work, allows what it asks, opens what it starts. */
    public static Activity follow(Activity current) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowActivity.PermissionsRequest answered = null;
        // 50 rounds of 250 ms of looper time each, about 12.5 s in all; the loop never stops
        // early, so it follows a chain of screens only as far as that span allows.
        for (int step = 0; step < 50; step++) {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            // A short real pause gives background threads time to post their results to the main
            // looper before the next round.
            Thread.sleep(20);
            ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
            // answered holds the request already handled on this screen, compared by identity, so
            // a request seen again in a later round is not answered twice.
            if (request != null && request != answered) {
                answered = request;
                // The application is granted the permissions first, so checks made in the result
                // handler see them as granted.
                shadowOf(app).grantPermissions(request.requestedPermissions);
                // One PERMISSION_GRANTED per requested permission; for example, two permissions
                // give {GRANTED, GRANTED}.
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            // getNextStartedActivity takes the intent off the queue, so intents to other packages
            // or with no component are dropped and not followed.
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(app.getPackageName())) {
                current = start(next);
                // A new screen starts with no answered request, so its first request gets an
                // answer.
                answered = null;
            }
        }
        return current;
    }

    private static Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start, resume and visible, so it is on screen
        // like a launched one.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts the screen shows, buttons as [text]; a dialog on top comes first. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        // Only the most recent dialog is checked; while it shows, its texts come before the
        // "(screen)" marker and the activity's texts.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            texts.add("(dialog)");
            collect(dialog.getWindow().getDecorView(), texts);
            texts.add("(screen)");
        }
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE hides its whole subtree, so this returns before any child is
        // visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                // CompoundButton subclasses of Button, such as check boxes, are listed as plain
                // text; a disabled "Send" button becomes "[Send, disabled]".
                boolean button = view instanceof Button && !(view instanceof CompoundButton);
                texts.add(button ? "[" + text + (view.isEnabled() ? "" : ", disabled") + "]" : text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
