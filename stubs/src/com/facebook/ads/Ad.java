// Stand-in for the Audience Network ad interface, which cannot be had here.
package com.facebook.ads;

/**
 * Marks an ad object; passed back to NativeAdListener callbacks.
 */
public interface Ad {
}
