// Stand-in for the Google Mobile Ads SDK entry point, which cannot be had here.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {

    private MobileAds() {
    }

    /**
     * Nothing to set up here: the listener, when given, is called at once on the calling thread.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The real MobileAds calls the listener asynchronously instead.
        if (listener != null) {
            listener.onInitializationComplete(new InitializationStatus() {
            });
        }
    }
}
