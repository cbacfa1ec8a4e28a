/* Stand-in for the trailblazer utility framework (outside code no registry serves): only the members the app calls. */
package com.trailblazer.framework.utils;

import android.content.Context;

public class AppContext {
    public static Context get() {
        return AppContextHolder.getContext();
    }
}
