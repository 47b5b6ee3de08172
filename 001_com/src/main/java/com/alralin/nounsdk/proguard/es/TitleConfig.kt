/*
 * Title, description and reward text plus an icon string for the sign-in header.
 */
package com.alralin.nounsdk.proguard.es

data class TitleConfig(
    val titleText: String,
    val descText: String,
    val rewardText: String,
    val rewardIcon: String
)
