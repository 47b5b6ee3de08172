// Stand-in for the Mintegral ad network SDK (outside service): interstitial video events.
package com.mintegral.msdk.interstitialvideo.out;

import com.mintegral.msdk.out.StandInVideoListener;

public interface InterstitialVideoListener extends StandInVideoListener {
    void onAdClose(boolean isCompleteView);

    void onAdCloseWithIVReward(boolean isCompleteView, int rewardStatus);
}
