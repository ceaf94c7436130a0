// Stand-in for the ad SDK's initialization status, which cannot be had here.
package com.google.android.gms.ads.initialization;

/**
 * Handed to OnInitializationCompleteListener once initialization is done. Carries nothing.
 */
public interface InitializationStatus {
}
