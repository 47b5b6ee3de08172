/*
 * Award event sent when a task is done. It carries the completion flag, the coin and cash amounts,
 * the newbie flag, the completed count, the egg dot count, and the toast flag with its text. The
 * constructor sets all ten values in one call. Eight fields are private with a getter and setter
 * each, while the last two, the income snapshot and its show flag, are public and accessed
 * directly.
 */
package com.bytedance.ug.sdk.luckycat.api.pendant.model;

/**
 * 任务完成的领奖事件。
 */
public class AwardEvent {
    private boolean isTodayCompleted;//今日任务是否完成
    private int scoreAmount;//当前领到的金币数
    private int cashAmount;//当前领到的现金数
    private boolean isShowNewbie;//是否展示新人任务
    private int hasCompletedTimes;//已经完成的次数
    private int showEggCircleCount;//彩蛋圆点相关的计数
    private boolean canPopUpToast;//是否应该弹出 toast
    private String toastInfo;//toast 所携带的信息

    /**
     * The IncomeInfo in this same package holds four balance and total amounts. It has no
     * accessor, so callers read and write it as a field, and the constructor may set it to null.
     */
    public IncomeInfo incomeInfo;
    public boolean isShowIncomeInfo;

    /**
     * Arguments follow field declaration order. Several neighbours share a type (scoreAmount and
     * cashAmount, then hasCompletedTimes and showEggCircleCount), so a swapped pair still compiles
     * and silently mixes the values.
     */
    public AwardEvent(boolean isTodayCompleted, int scoreAmount, int cashAmount, boolean isShowNewbie, int hasCompletedTimes, int showEggCircleCount, boolean canPopUpToast, String toastInfo, IncomeInfo incomeInfo, boolean isShowIncomeInfo) {
        this.isTodayCompleted = isTodayCompleted;
        this.scoreAmount = scoreAmount;
        this.cashAmount = cashAmount;
        this.isShowNewbie = isShowNewbie;
        this.hasCompletedTimes = hasCompletedTimes;
        this.showEggCircleCount = showEggCircleCount;
        this.canPopUpToast = canPopUpToast;
        this.toastInfo = toastInfo;
        this.incomeInfo = incomeInfo;
        this.isShowIncomeInfo = isShowIncomeInfo;
    }

    public boolean isTodayCompleted() {
        return isTodayCompleted;
    }

    /**
     * The boolean property takes the is-prefix accessor form, so the bean property name is
     * todayCompleted.
     */
    public void setTodayCompleted(boolean todayCompleted) {
        isTodayCompleted = todayCompleted;
    }

    public int getScoreAmount() {
        return scoreAmount;
    }

    public void setScoreAmount(int scoreAmount) {
        this.scoreAmount = scoreAmount;
    }

    public int getCashAmount() {
        return cashAmount;
    }

    public void setCashAmount(int cashAmount) {
        this.cashAmount = cashAmount;
    }

    public boolean isShowNewbie() {
        return isShowNewbie;
    }

    public void setShowNewbie(boolean showNewbie) {
        isShowNewbie = showNewbie;
    }

    public int getHasCompletedTimes() {
        return hasCompletedTimes;
    }

    public void setHasCompletedTimes(int hasCompletedTimes) {
        this.hasCompletedTimes = hasCompletedTimes;
    }

    public int getShowEggCircleCount() {
        return showEggCircleCount;
    }

    public void setShowEggCircleCount(int showEggCircleCount) {
        this.showEggCircleCount = showEggCircleCount;
    }

    /**
     * The getter keeps the full field name after the "is" prefix, giving isCanPopUpToast.
     */
    public boolean isCanPopUpToast() {
        return canPopUpToast;
    }

    public void setCanPopUpToast(boolean canPopUpToast) {
        this.canPopUpToast = canPopUpToast;
    }

    public String getToastInfo() {
        return toastInfo;
    }

    public void setToastInfo(String toastInfo) {
        this.toastInfo = toastInfo;
    }
}
