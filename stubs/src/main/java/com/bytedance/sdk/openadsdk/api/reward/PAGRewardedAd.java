// Stand-in for the Pangle ad SDK (outside ad service; part of the com.bytedance.sdk.openadsdk stand-in tree): a rewarded ad: loaded for any placement id (refused without one); shown once, it grants
// one unit of reward and is dismissed when the user leaves it, on the main thread.
package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PAGRewardedAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private PAGRewardedAdInteractionListener adInteractionListener;
    private boolean shown;

    public static void loadAd(String placementId, PAGRewardedRequest request, PAGRewardedAdLoadListener listener) {
        MAIN.post(() -> {
            if (placementId == null || placementId.trim().isEmpty()) {
                listener.onError(40006, "Invalid placement id");
            } else {
                listener.onAdLoaded(new PAGRewardedAd());
            }
        });
    }

    public PAGRewardedAdInteractionListener getAdInteractionListener() {
        return adInteractionListener;
    }

    public void setAdInteractionListener(PAGRewardedAdInteractionListener listener) {
        this.adInteractionListener = listener;
    }

    public void show(Activity activity) {
        if (shown || activity == null) {
            return;
        }
        shown = true;
        MAIN.post(() -> {
            PAGRewardedAdInteractionListener l = adInteractionListener;
            if (l == null) {
                return;
            }
            l.onAdShowed();
            l.onUserEarnedReward(new PAGRewardItem(1, "reward"));
            MAIN.post(l::onAdDismissed);
        });
    }
}
