package com.cyterio.filetransfer.sharing.file.sdk.util;

import com.cyterio.filetransfer.sharing.file.sdk.model.ShareCircle;

/**
 * Tells the app's share hotspots apart from other networks by their SSID: "AndroidShare_" and
 * a name (the form the system gives a local-only hotspot, which the app also uses).
 */
public class ShareCircleHelper {
    private static final String PREFIX = "AndroidShare_";

    public static ShareCircle parseShareCircle(String ssid) {
        if (ssid == null) {
            return null;
        }
        String plain = ssid.replace("\"", "");
        if (!plain.startsWith(PREFIX) || plain.length() == PREFIX.length()) {
            return null;
        }
        return new ShareCircle(plain.substring(PREFIX.length()));
    }

    /** The SSID of the share circle with this name. */
    public static String toDownloadUrl(String name) {
        return PREFIX + name;
    }
}
