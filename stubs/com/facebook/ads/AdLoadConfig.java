// Stand-in for the Facebook Audience Network SDK's load configs (built by an ad's
// buildLoadAdConfig()): the listener that the ad's load reports to.
package com.facebook.ads;

public final class AdLoadConfig<L extends AdListener> {
    final L mListener;

    AdLoadConfig(L listener) {
        mListener = listener;
    }

    public static final class Builder<L extends AdListener> {
        private L mListener;

        public Builder<L> withAdListener(L listener) {
            mListener = listener;
            return this;
        }

        public AdLoadConfig<L> build() {
            return new AdLoadConfig<>(mListener);
        }
    }
}
