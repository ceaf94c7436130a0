// Stand-in for the Audience Network native banner ad, which cannot be had here.
package com.facebook.ads;

import android.content.Context;

/**
 * Delivers no ad (onError with AdError.NO_FILL) unless a test sets testFill to true before
 * loadAd, in which case onAdLoaded is called. Callbacks run synchronously on the calling thread.
 */
public class NativeBannerAd implements Ad {

    /** Set to true in a test to make loadAd succeed. */
    public static boolean testFill = false;

    /**
     * The placement id is ignored here; the real NativeBannerAd requests an ad for it over the
     * network and calls the listener only later.
     */
    public NativeBannerAd(Context context, String placementId) {
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    public void loadAd(LoadAdConfig config) {
        if (testFill) {
            config.listener.onAdLoaded(this);
        } else {
            config.listener.onError(this, AdError.NO_FILL);
        }
    }

    /** Collects the load options; only the listener is used. */
    public static class LoadConfigBuilder {
        private NativeAdListener listener;

        LoadConfigBuilder() {
        }

        public LoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadAdConfig build() {
            return new LoadAdConfig(listener);
        }
    }

    /** The options handed to loadAd. */
    public static class LoadAdConfig {
        final NativeAdListener listener;

        LoadAdConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }
}
