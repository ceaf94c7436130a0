// Stand-in for the Google Mobile Ads SDK ad listener, which cannot be had here.
package com.google.android.gms.ads;

/**
 * All callbacks do nothing; subclasses override the ones they need.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
