package com.bytedance.sdk.dp;

/**
 * 用户性别，见 {@link DPUpdate#setUserLabel(DPUserAge, DPUserGender)}
 */
public enum DPUserGender {
    MALE(1),
    FEMALE(2),
    UNKNOWN(0);

    private final int gender;

    DPUserGender(int gender) {
        this.gender = gender;
    }

    /**
     * The code the survey API takes.
     */
    public int getGender() {
        return gender;
    }
}
