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
)
