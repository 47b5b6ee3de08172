package com.alralin.nounsdk.proguard.reward;

/**
 * The result of a task reward claim (treasure box) as the done dialog shows it: the reward text,
 * the button texts and the ad that can earn an extra reward.
 */
public class RewardInfo {
    private final int resultCode;
    private final String message;
    private final String rewardType;
    private final int rewardAmount;
    private final boolean isAd;
    private final int adAmount;
    private final int adRit;
    private final String adTaskKey;
    private final String displayBtn;
    private final String displayTag;
    private final String titleFirst;
    private final String titleSecond;

    public RewardInfo(int resultCode, String message, String rewardType, int rewardAmount, boolean isAd,
                      int adAmount, int adRit, String adTaskKey, String displayBtn, String displayTag,
                      String titleFirst, String titleSecond) {
        this.resultCode = resultCode;
        this.message = message == null ? "" : message;
        this.rewardType = rewardType == null ? "" : rewardType;
        this.rewardAmount = rewardAmount;
        this.isAd = isAd;
        this.adAmount = adAmount;
        this.adRit = adRit;
        this.adTaskKey = adTaskKey == null ? "" : adTaskKey;
        this.displayBtn = displayBtn == null ? "" : displayBtn;
        this.displayTag = displayTag == null ? "" : displayTag;
        this.titleFirst = titleFirst == null ? "" : titleFirst;
        this.titleSecond = titleSecond == null ? "" : titleSecond;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public String getRewardType() {
        return rewardType;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    /** the ad unit of the extra reward */
    public long getAdId() {
        return adRit;
    }

    public String getTaskKey() {
        return adTaskKey;
    }

    public boolean isExtraRewardEnabled() {
        return isAd;
    }

    public int getExtraRewardCount() {
        return adAmount;
    }

    public String getButtonText() {
        return displayBtn;
    }

    public String getRedTagText() {
        return displayTag;
    }

    /** the reward line of the title, e.g. "+100" */
    public String getRewardText() {
        return titleFirst;
    }

    /** what follows the reward in the title, e.g. "金币" */
    public String getSuffixText() {
        return titleSecond;
    }

    /** a treasure reward has no bottom button */
    public String getBottomButtonText() {
        return "";
    }

    public String getSchema() {
        return "";
    }
}
