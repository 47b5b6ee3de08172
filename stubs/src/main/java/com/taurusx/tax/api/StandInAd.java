// Stand-in for the TaurusX ad network SDK (outside service): what every ad object shares: its ad unit, its listener, the load rule
// (the SDK must be initialized and the ad unit or bid set; answers come on the main thread), whether it is ready, and how a ready
// full-screen ad is played.
package com.taurusx.tax.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

abstract class StandInAd<L> {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    String adUnitId;
    boolean ready;
    L listener;

    public void setAdUnitId(String id) {
        this.adUnitId = id;
    }

    public boolean isReady() {
        return ready;
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    /** Answers a load on the main thread: loaded(), or failed(listener, error) when a listener is set. */
    void load(String bid) {
        MAIN.post(() -> {
            if (!TaurusXAds.isInitialized()) {
                fail(new TaurusXAdError(TaurusXAdError.NOT_INITIALIZED, "sdk not initialized"));
            } else if (TextUtils.isEmpty(adUnitId) && TextUtils.isEmpty(bid)) {
                fail(new TaurusXAdError(TaurusXAdError.NO_AD_UNIT, "ad unit id is empty"));
            } else {
                ready = true;
                loaded();
            }
        });
    }

    private void fail(TaurusXAdError error) {
        if (listener != null) {
            failed(listener, error);
        }
    }

    /** Plays a ready ad through on the main thread (events), or tells showFailed that none is ready. */
    void play(BiConsumer<L, TaurusXAdError> showFailed, Consumer<L> events) {
        final boolean wasReady = ready;
        ready = false;
        MAIN.post(() -> {
            if (listener == null) {
                return;
            }
            if (!wasReady) {
                showFailed.accept(listener, new TaurusXAdError(TaurusXAdError.NOT_READY, "ad not ready"));
                return;
            }
            events.accept(listener);
        });
    }

    abstract void loaded();

    abstract void failed(L listener, TaurusXAdError error);
}
