// Stand-in for the Google Mobile Ads SDK ad request, which cannot be had here.
package com.google.android.gms.ads;

/**
 * An empty request; the stand-in ad classes do not look inside it.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
