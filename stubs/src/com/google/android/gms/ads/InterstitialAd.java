// Stand-in for the Google Mobile Ads SDK interstitial ad, which cannot be had here.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Delivers no ad ("no fill", error code 3) unless a test sets testFill to true before loadAd.
 * Callbacks run synchronously on the calling thread and go to whatever listener is set at the
 * time, so a listener set after loadAd hears nothing about that load.
 */
public class InterstitialAd {

    /** Set to true in a test to make loadAd succeed. */
    public static boolean testFill = false;

    /** The error code reported when no ad is available. */
    private static final int ERROR_CODE_NO_FILL = 3;

    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /**
     * The id is ignored here and loadAd works without it, whereas the real InterstitialAd throws
     * IllegalStateException when loadAd comes before setAdUnitId.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = testFill;
        if (adListener == null) {
            return;
        }
        if (loaded) {
            adListener.onAdLoaded();
        } else {
            adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows a loaded ad once: the listener hears onAdOpened and then onAdClosed straight away.
     * Does nothing when no ad is loaded.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        adListener.onAdOpened();
        adListener.onAdClosed();
    }
}
