// Stand-in for the Facebook Audience Network SDK (com.facebook.ads.Ad): an ad object.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
