// Stand-in for the Facebook Audience Network SDK (com.facebook.ads.AdSettings): the stand-in
// network serves no ads, test or not, so test devices and test mode change nothing.
package com.facebook.ads;

public final class AdSettings {

    private AdSettings() {
    }

    public static void addTestDevice(String deviceIdHash) {
    }

    public static void setTestMode(boolean testMode) {
    }
}
