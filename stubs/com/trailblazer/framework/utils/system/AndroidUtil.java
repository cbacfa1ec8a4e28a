/* Stand-in for the trailblazer utility framework (outside code no registry serves): only the members the app calls. */
package com.trailblazer.framework.utils.system;

import android.app.Activity;

import com.trailblazer.framework.utils.permission.PermissionSettings;

public class AndroidUtil {
    public static void openSettings(Activity activity) {
        PermissionSettings.openAppSettings(activity);
    }
}
