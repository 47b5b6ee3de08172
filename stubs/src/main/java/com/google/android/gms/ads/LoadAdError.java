// Stand-in for the Google Mobile Ads SDK (outside ad service): a failed load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** The network fills every request for a unit id and refuses a request without one. */
    static LoadAdError check(String adUnitId) {
        return adUnitId == null || adUnitId.trim().isEmpty() ? new LoadAdError(1, "Invalid ad unit id") : null;
    }
}
