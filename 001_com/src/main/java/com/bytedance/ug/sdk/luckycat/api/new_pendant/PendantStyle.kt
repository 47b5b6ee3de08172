package com.bytedance.ug.sdk.luckycat.api.new_pendant

/** Background of the wallet and level pendants: LIGHT pages get a dark, translucent pill. */
enum class PendantStyle {
    LIGHT, DARK
}
