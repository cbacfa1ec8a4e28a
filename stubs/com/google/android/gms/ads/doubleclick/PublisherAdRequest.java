// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.doubleclick.PublisherAdRequest).
package com.google.android.gms.ads.doubleclick;

import com.google.android.gms.ads.AdRequest;

public final class PublisherAdRequest extends AdRequest {
    private PublisherAdRequest() {
    }

    /**
     * Unlike the SDK's builder, this one sets no targeting, so every request is empty.
     */
    public static final class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
