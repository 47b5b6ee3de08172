/*
 * Answers one reward-video ad with RewardData on success; a failure carries an error code, a
 * message and a separate SDK error code.
 */
package com.bytedance.ug.sdk.luckycat.api.callback;

public interface IRewardVideoAdCallback {
    void onRewardSuccess(RewardData rewardData);

    void onRewardFail(int errorCode, String errorMsg, int sdkErrorCode);
}
