// Stand-in for the Mintegral ad network SDK (outside service): the video events that the interstitial and rewarded video
// listeners share.
package com.mintegral.msdk.out;

public interface StandInVideoListener {
    void onLoadSuccess(String placementId, String unitId);

    void onVideoLoadSuccess(String placementId, String unitId);

    void onVideoLoadFail(String message);

    void onShowFail(String message);

    void onAdShow();

    void onVideoAdClicked(String placementId, String unitId);

    void onVideoComplete(String placementId, String unitId);

    void onEndcardShow(String placementId, String unitId);
}
