// Stand-in for the push notification SDK (com.sharing.bod.PushUtil). There is no push server: a
// special push is taken with its settings and nothing ever arrives for it.
package com.sharing.bod;

import android.app.Activity;

public final class PushUtil {

    private PushUtil() {
    }

    /**
     * Takes a special push (id, title, content, icon, delay, colours, callback, the activity it
     * opens). Without a push service nothing is scheduled to arrive.
     */
    public static void startSpecial(Activity activity, int id, String title, String content, int icon,
                                    int delay, String titleColor, String contentColor, String callback,
                                    String activityClass) {
    }
}
