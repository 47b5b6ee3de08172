// Stand-in for the Pangle ad SDK (outside ad service; part of the com.bytedance.sdk.openadsdk stand-in tree): what the formats
// share: a load is answered on the main thread, for any placement id (refused without one); a full-screen ad is shown once,
// for an activity, then dismissed when the user leaves it.
package com.bytedance.sdk.openadsdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public abstract class StandInPag<L extends PAGAdWrapperListener> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private L adInteractionListener;
    private boolean shown;

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    /** Answers a load on the main thread; the ad is made only for a placement id. */
    public static <A> void load(String placementId, PAGLoadListener<A> listener, Supplier<A> ad) {
        MAIN.post(() -> {
            if (placementId == null || placementId.trim().isEmpty()) {
                listener.onError(40006, "Invalid placement id");
                return;
            }
            listener.onAdLoaded(ad.get());
        });
    }

    public L getAdInteractionListener() {
        return adInteractionListener;
    }

    public void setAdInteractionListener(L listener) {
        this.adInteractionListener = listener;
    }

    public void show(Activity activity) {
        if (shown || activity == null) {
            return;
        }
        shown = true;
        shown(activity);
    }

    /** The events of the one show, on the main thread, each for the listener set by then: showed, then dismissed. */
    protected void shown(Activity activity) {
        MAIN.post(() -> {
            if (adInteractionListener != null) {
                adInteractionListener.onAdShowed();
            }
            MAIN.post(() -> {
                if (adInteractionListener != null) {
                    adInteractionListener.onAdDismissed();
                }
            });
        });
    }
}
