package com.bytedance.ug.sdk.luckycat.api.model;

/**
 * One entry of the user's income list (user/info "income_info_list"): the amount and its money
 * type, the text shown for it and the page it links to.
 */
public class IncomeInfo {
    private RewardMoney mRewardMoney;
    private String mText;
    private String mUrl;

    public RewardMoney getRewardMoney() {
        return mRewardMoney;
    }

    public void setRewardMoney(RewardMoney rewardMoney) {
        this.mRewardMoney = rewardMoney;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }
}
