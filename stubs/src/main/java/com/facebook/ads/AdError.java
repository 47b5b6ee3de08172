// Stand-in for the Meta Audience Network SDK (outside ad service): why a load failed.
package com.facebook.ads;

public class AdError {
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

    /** The network fills every request for a placement id and refuses one without it. */
    static AdError check(String placementId) {
        return placementId == null || placementId.trim().isEmpty() ? new AdError(1011, "Invalid placement id") : null;
    }
}
