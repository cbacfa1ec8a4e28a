// Stand-in for the push notification SDK (com.sharing.bod.PushUtil). There is no push server: a
// special push is registered here with its settings and nothing ever arrives for it.
package com.sharing.bod;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class PushUtil {
    private static final List<String[]> sRegistered = new ArrayList<>();

    private PushUtil() {
    }

    /**
     * Registers a special push (id, title, content, icon, delay, colours, callback, the activity
     * it opens). Answers false: without a push service nothing is scheduled to arrive.
     */
    public static boolean startSpecial(Activity activity, int id, String title, String content, int icon,
                                       int delay, String titleColor, String contentColor, String callback,
                                       String activityClass) {
        synchronized (sRegistered) {
            sRegistered.add(new String[]{String.valueOf(id), title, content, callback, activityClass});
        }
        return false;
    }
}
