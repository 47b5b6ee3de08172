// Stand-in for the Mintegral ad network SDK (outside service): rewarded video events.
package com.mintegral.msdk.out;

public interface RewardVideoListener extends StandInVideoListener {
    void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount);
}
