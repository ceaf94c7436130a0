// Stand-in for the Audience Network ad error, which cannot be had here.
package com.facebook.ads;

public class AdError {

    /** Reported when no ad is available, which here is always unless a test asks for one. */
    public static final AdError NO_FILL = new AdError(1001, "No Fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
