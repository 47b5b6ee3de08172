/*
 * Base class of empty hooks for a rewarded video ad's events: load, show, click, close,
 * completion, errors, skip, caching and reward check. A subclass overrides only the events it
 * needs.
 */
package com.bytedance.pangrowthsdk.luckycat.api.basic;

public abstract class AbsExcitingAdEventCallback {
    public void onError(int code,String message) {}

    public void onRewardVideoAdLoad(String adInfo) {}

    public void onAdShow(String adInfo) {}

    public void onAdVideoBarClick(String adInfo) {}

    public void onAdClose(String adInfo) {}

    public void onVideoComplete(String adInfo) {}

    public void onVideoError(String adInfo) {}

    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, String code) {}

    public void onSkippedVideo(String adInfo) {}

    public void onRewardVideoCached(String adInfo) {}

    public void onClickShowAd(String adInfo){}
}
