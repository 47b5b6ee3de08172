// Stand-in for the Google Mobile Ads SDK (outside ad service): told when the user earns the reward.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
