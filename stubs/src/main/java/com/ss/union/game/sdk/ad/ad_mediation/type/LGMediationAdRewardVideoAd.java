// Stand-in for the game ad SDK (outside service): a loaded reward video.
package com.ss.union.game.sdk.ad.ad_mediation.type;

import android.app.Activity;

public interface LGMediationAdRewardVideoAd {
    boolean isReady();

    void setInteractionCallback(InteractionCallback callback);

    void showRewardAd(Activity activity);

    void destroy();

    interface InteractionCallback {
        void onRewardedAdShow(String ecpmInfo);

        void onRewardedAdShowFail(int code, String message);

        void onRewardClick();

        void onRewardedAdClosed();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, float rewardAmount, String rewardName);

        void onSkippedVideo();
    }
}
