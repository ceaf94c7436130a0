// Stand-in for the ad SDK's initialization callback, which cannot be had here.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initStatus);
}
