package com.bytedance.ug.sdk.luckycat.api.model;

/** An amount of one money type (gold coins or cash), with the text shown for it. */
public class RewardMoney {
    private int amount;
    private int moneyType;
    private String content;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(int moneyType) {
        this.moneyType = moneyType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
