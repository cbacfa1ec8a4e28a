/* Stand-in for the trailblazer utility framework (outside code no registry serves): only the members the app calls. */
package com.trailblazer.framework.utils;

import android.content.Context;

public class AppContextHolder {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
