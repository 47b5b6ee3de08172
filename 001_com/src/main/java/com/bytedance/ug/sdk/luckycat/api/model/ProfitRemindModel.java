/*
 * Parses and holds the data for a profit remind dialog. extract reads each field from a
 * JSONObject, using a default for any missing key. It keeps the whole input as text and maps the
 * key string to a ProfitType, or to null. The other members are plain accessors. mLocalFilePath is
 * the only field extract never fills, so it stays null until setLocalFilePath is called.
 */
package com.bytedance.ug.sdk.luckycat.api.model;

import org.json.JSONObject;

/**
 * 弹窗引导邀请收益
 */
public class ProfitRemindModel {

    /**
     * 原始的json数据
     */
    private String mRawData;

    private boolean mIsPopUp;

    private String mFirstLine;

    private String mSecondLine;

    private long mNextTs;

    private String mFriendUrl;

    private double mCash;

    private String mButtonText;

    /**
     * Null is a normal value here: extract leaves it null when the key matches neither enum entry.
     */
    private ProfitType mType;

    private String mBgUrl;

    private String mLocalFilePath;

    public String getRawData() {
        return mRawData;
    }

    public void setRawData(String mRawData) {
        this.mRawData = mRawData;
    }

    public boolean isPopUp() {
        return mIsPopUp;
    }

    public void setIsPopUp(boolean mIsPopUp) {
        this.mIsPopUp = mIsPopUp;
    }

    public String getFirstLine() {
        return mFirstLine;
    }

    public void setFirstLine(String mFirstLine) {
        this.mFirstLine = mFirstLine;
    }

    public String getSecondLine() {
        return mSecondLine;
    }

    public void setSecondLine(String mSecondLine) {
        this.mSecondLine = mSecondLine;
    }

    public long getNextTs() {
        return mNextTs;
    }

    public void setNextTs(long mNextTs) {
        this.mNextTs = mNextTs;
    }

    public String getFriendUrl() {
        return mFriendUrl;
    }

    public void setmFriendUrl(String mFriendUrl) {
        this.mFriendUrl = mFriendUrl;
    }

    public double getCash() {
        return mCash;
    }

    public void setCash(double mCash) {
        this.mCash = mCash;
    }

    public String getButtonText() {
        return mButtonText;
    }

    public void setButtonText(String buttonText) {
        this.mButtonText = buttonText;
    }

    public ProfitType getType() {
        return mType;
    }

    public void setType(ProfitType mType) {
        this.mType = mType;
    }

    public String getBgUrl() {
        return mBgUrl;
    }

    public void setBgUrl(String mBgUrl) {
        this.mBgUrl = mBgUrl;
    }

    public String getLocalFilePath() {
        return mLocalFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.mLocalFilePath = localFilePath;
    }

    /**
     * key pop_up_invite_bonus (邀请收益)
     * pop_up_apprentice (徒弟收益)
     */
    public enum ProfitType {
        /**
         * extract compares these key strings with equals, so changing one changes which JSON key
         * maps to this type.
         */
        APPRENTICE("pop_up_apprentice"),
        INVITE_BONUS("pop_up_invite_bonus");

        private ProfitType(String key) {
            this.key = key;
        }

        /**
         * Private, but extract reads it directly because the enum is nested in the same top-level
         * class.
         */
        private String key;
    }

    /**
     * Returns null for a null input or when any Throwable escapes. Otherwise it returns a model
     * with defaults for absent fields: false, an empty string, 0 or 0.0.
     */
    public static ProfitRemindModel extract(JSONObject jsonObj) {

        try {
            if (jsonObj == null) {
                return null;
            }

            //是否弹无入口邀请弹窗
            ProfitRemindModel data = new ProfitRemindModel();
            data.setIsPopUp(jsonObj.optBoolean("should_pop_up", false));
            data.setFirstLine(jsonObj.optString("first_line", ""));
            data.setSecondLine(jsonObj.optString("second_line", ""));
            data.setNextTs(jsonObj.optLong("next_ts", 0));
            data.setmFriendUrl(jsonObj.optString("friend_url", ""));
            data.setCash(jsonObj.optDouble("cash", 0));
            data.setButtonText(jsonObj.optString("button_text", ""));
            data.setBgUrl(jsonObj.optString("bg_img_url", ""));
            final String key = jsonObj.optString("key", "");

            // toString keeps the whole input, including keys this method never reads.
            data.setRawData(jsonObj.toString());

            // Example: the key "pop_up_invite_bonus" fails this check and sets INVITE_BONUS in the
            // next one. An absent key reads as "", matches neither entry and leaves the type null.
            if (ProfitType.APPRENTICE.key.equals(key)) {
                data.setType(ProfitType.APPRENTICE);
            } else if (ProfitType.INVITE_BONUS.key.equals(key)) {
                data.setType(ProfitType.INVITE_BONUS);
            } else {
                data.setType(null);
            }

            return data;
        } catch (Throwable e) {
            return null;
        }

    }

}
