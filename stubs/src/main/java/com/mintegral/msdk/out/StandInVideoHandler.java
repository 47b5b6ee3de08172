// Stand-in for the Mintegral ad network SDK (outside service): what the interstitial and rewarded video handlers share: a
// video of one placement and unit. A load answers on the main thread (it fails while the SDK is not initialized); showing a
// ready one plays it through (shown, completed, end card, closed).
package com.mintegral.msdk.out;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public abstract class StandInVideoHandler<L extends StandInVideoListener> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    protected final String placementId;
    protected final String unitId;
    protected L listener;
    private boolean ready;

    protected StandInVideoHandler(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void load() {
        MAIN.post(() -> {
            if (listener == null) {
                return;
            }
            if (!MIntegralSDKFactory.getMIntegralSDK().isInitialized()) {
                listener.onVideoLoadFail("sdk not initialized");
                return;
            }
            ready = true;
            listener.onLoadSuccess(placementId, unitId);
            listener.onVideoLoadSuccess(placementId, unitId);
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Plays a ready video through on the main thread; close ends it. */
    protected void play(Consumer<L> close) {
        final boolean wasReady = ready;
        ready = false;
        MAIN.post(() -> {
            if (listener == null) {
                return;
            }
            if (!wasReady) {
                listener.onShowFail("ad not ready");
                return;
            }
            listener.onAdShow();
            listener.onVideoComplete(placementId, unitId);
            listener.onEndcardShow(placementId, unitId);
            close.accept(listener);
        });
    }
}
