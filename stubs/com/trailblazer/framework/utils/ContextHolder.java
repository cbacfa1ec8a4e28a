/* Stand-in for the trailblazer utility framework (outside code no registry serves): only the members the app calls. */
package com.trailblazer.framework.utils;

import android.content.Context;

public class ContextHolder {
    public static Context getContext() {
        return AppContextHolder.getContext();
    }
}
