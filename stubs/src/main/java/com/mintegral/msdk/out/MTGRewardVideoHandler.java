// Stand-in for the Mintegral ad network SDK (outside service): a rewarded video of one placement and unit (see
// StandInVideoHandler); it closes with one unit of the reward it was shown for.
package com.mintegral.msdk.out;

import android.content.Context;

public class MTGRewardVideoHandler extends StandInVideoHandler<RewardVideoListener> {
    public MTGRewardVideoHandler(Context context, String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void show(final String rewardId) {
        play(l -> l.onAdClose(true, rewardId, 1f));
    }
}
