package com.alralin.nounsdk.proguard.signin

/**
 * Required by SigninDetailModel; no field has a default.
 */
data class TaskPopup(
    val adRit: String,
    val adTaskKey: String,
    val adRewardType: String,
    val adRewardAmount: Int,
    val displayBtn: String,
    val displayTitleFirst: String,
    val displayTitleSecond: String,
    val displayTitleThird: String,
) {
    /** The names the sign-in panel reads the same texts under. */
    val topTitle: String get() = displayTitleFirst
    val middleTitle: String get() = displayTitleSecond
    val skipText: String get() = displayTitleThird
    val buttonText: String get() = displayBtn
    val rewardType: String get() = adRewardType
    val maxReward: Int get() = adRewardAmount

    /** the ad unit of the extra reward */
    val coupon: String get() = adRit
}
