// Stand-in for the Mintegral ad network SDK (outside service): interstitial video events.
package com.mintegral.msdk.interstitialvideo.out;

public interface InterstitialVideoListener {
    void onLoadSuccess(String placementId, String unitId);

    void onVideoLoadFail(String message);

    void onVideoLoadSuccess(String placementId, String unitId);

    void onShowFail(String message);

    void onAdShow();

    void onAdClose(boolean isCompleteView);

    void onVideoAdClicked(String placementId, String unitId);

    void onVideoComplete(String placementId, String unitId);

    void onAdCloseWithIVReward(boolean isCompleteView, int rewardStatus);

    void onEndcardShow(String placementId, String unitId);
}
