// Stand-in for the Google Mobile Ads SDK (outside ad service): a rewarded ad; the reward is granted while it plays, before it is dismissed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public abstract class RewardedAd extends FullScreenAd {
    RewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        answer(context, adUnitId, callback, new RewardedAd(adUnitId) {
        });
    }

    /** One unit of the ad unit's reward. */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        play(activity, () -> listener.onUserEarnedReward(new RewardItem() {
            @Override
            public int getAmount() {
                return 1;
            }

            @Override
            public String getType() {
                return "reward";
            }
        }));
    }
}
