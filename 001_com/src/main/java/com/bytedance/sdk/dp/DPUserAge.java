package com.bytedance.sdk.dp;

/**
 * 用户年龄段，见 {@link DPUpdate#setUserLabel(DPUserAge, DPUserGender)}
 */
public enum DPUserAge {
    AGE_0_17(1),
    AGE_18_23(2),
    AGE_24_30(3),
    AGE_31_40(4),
    AGE_41_49(5),
    AGE_50_PLUS(6),
    UNKNOWN(0);

    private final int age;

    DPUserAge(int age) {
        this.age = age;
    }

    /**
     * The code the survey API takes.
     */
    public int getAge() {
        return age;
    }
}
