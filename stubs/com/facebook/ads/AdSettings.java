// Stand-in for the Facebook Audience Network SDK (com.facebook.ads.AdSettings): test devices and test mode, kept for the ad requests.
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public final class AdSettings {
    private static final Set<String> sTestDevices = new HashSet<>();
    private static boolean sTestMode;

    private AdSettings() {
    }

    public static void addTestDevice(String deviceIdHash) {
        sTestDevices.add(deviceIdHash);
    }

    public static void setTestMode(boolean testMode) {
        sTestMode = testMode;
    }
}
