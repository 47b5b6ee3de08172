// Stand-in for the Pangle ad SDK (outside ad service; part of the com.bytedance.sdk.openadsdk stand-in tree): a rewarded ad: loaded for any placement id (refused without one); shown once, it grants
// one unit of reward and is dismissed when the user leaves it, on the main thread (see StandInPag).
package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.StandInPag;

public class PAGRewardedAd extends StandInPag<PAGRewardedAdInteractionListener> {
    public static void loadAd(String placementId, PAGRewardedRequest request, PAGRewardedAdLoadListener listener) {
        load(placementId, listener, PAGRewardedAd::new);
    }

    @Override
    protected void shown(Activity activity) {
        post(() -> {
            PAGRewardedAdInteractionListener l = getAdInteractionListener();
            if (l == null) {
                return;
            }
            l.onAdShowed();
            l.onUserEarnedReward(new PAGRewardItem(1, "reward"));
            post(l::onAdDismissed);
        });
    }
}
