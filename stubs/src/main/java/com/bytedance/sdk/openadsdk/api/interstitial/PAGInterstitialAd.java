// Stand-in for the Pangle ad SDK (outside ad service; part of the com.bytedance.sdk.openadsdk stand-in tree): an interstitial: loaded for any placement id (refused without one); shown once, then
// dismissed when the user leaves it, on the main thread.
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PAGInterstitialAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private PAGInterstitialAdInteractionListener listener;
    private boolean shown;

    public static void loadAd(String placementId, PAGInterstitialRequest request, PAGInterstitialAdLoadListener listener) {
        MAIN.post(() -> {
            if (placementId == null || placementId.trim().isEmpty()) {
                listener.onError(40006, "Invalid placement id");
            } else {
                listener.onAdLoaded(new PAGInterstitialAd());
            }
        });
    }

    public void setAdInteractionListener(PAGInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        if (shown || activity == null) {
            return;
        }
        shown = true;
        MAIN.post(() -> {
            if (listener != null) {
                listener.onAdShowed();
            }
            MAIN.post(() -> {
                if (listener != null) {
                    listener.onAdDismissed();
                }
            });
        });
    }
}
