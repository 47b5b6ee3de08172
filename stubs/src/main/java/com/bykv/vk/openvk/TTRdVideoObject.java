// Stand-in for the ad SDK, OPPO build (outside service): a loaded reward video.
package com.bykv.vk.openvk;

import android.app.Activity;

import java.util.Map;

/**
 * Loaded reward video: set its interaction listener, then show it in an activity.
 */
public interface TTRdVideoObject {
    void setRdVrInteractionListener(RdVrInteractionListener listener);

    void setRewardPlayAgainInteractionListener(RdVrInteractionListener listener);

    void showRdVideoVr(Activity activity);

    long getExpirationTimestamp();

    Map<String, Object> getMediaExtraInfo();

    interface RdVrInteractionListener {
        void onShow();

        void onVideoBarClick();

        void onClose();

        void onVideoComplete();

        void onVideoError();

        void onRdVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }
}
