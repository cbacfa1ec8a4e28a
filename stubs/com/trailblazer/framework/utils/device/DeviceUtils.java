/* Stand-in for the trailblazer utility framework (outside code no registry serves): only the members the app calls. */
package com.trailblazer.framework.utils.device;

import android.os.Build;

public class DeviceUtils {
    /** The system's local-only hotspot exists from Android 8.0 on. */
    public static boolean isLocalHotspotSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
