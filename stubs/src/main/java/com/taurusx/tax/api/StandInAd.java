// Stand-in for the TaurusX ad network SDK (outside service): what every ad object shares: its ad unit, the load rule (the SDK must be
// initialized and the ad unit or bid set; answers come on the main thread) and whether it is ready.
package com.taurusx.tax.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

abstract class StandInAd {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    String adUnitId;
    boolean ready;

    public void setAdUnitId(String id) {
        this.adUnitId = id;
    }

    public boolean isReady() {
        return ready;
    }

    /** Answers a load on the main thread: loaded() or failed(error). */
    void load(String bid) {
        MAIN.post(() -> {
            if (!TaurusXAds.isInitialized()) {
                failed(new TaurusXAdError(TaurusXAdError.NOT_INITIALIZED, "sdk not initialized"));
            } else if (TextUtils.isEmpty(adUnitId) && TextUtils.isEmpty(bid)) {
                failed(new TaurusXAdError(TaurusXAdError.NO_AD_UNIT, "ad unit id is empty"));
            } else {
                ready = true;
                loaded();
            }
        });
    }

    abstract void loaded();

    abstract void failed(TaurusXAdError error);
}
