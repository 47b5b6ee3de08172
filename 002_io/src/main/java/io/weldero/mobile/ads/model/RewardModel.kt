package io.weldero.mobile.ads.model

/**
 * The reward the network granted: its type (or label) and amount.
 */
data class RewardModel(
    val type: String,
    val amount: Int,
)
