/*
 * Groups sign-in data: today, completion status, daily rewards, title settings and a nullable rit.
 */
package com.alralin.nounsdk.proguard.es

data class CashSignInModel(
    val today: Int,
    val completeStatus: Int,
    val dayList: List<DayReward>,
    val titleConfig: TitleConfig,
    val rit: Int?
)
