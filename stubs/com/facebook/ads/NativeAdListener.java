// Stand-in for the Facebook Audience Network SDK (com.facebook.ads.NativeAdListener): the callbacks of a native ad.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
}
