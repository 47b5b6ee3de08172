package com.alralin.nounsdk.core.login.guide

/**
 * What a login guide offers: a red packet for logging in, unlocking dramas (IAA), or withdrawing
 * the wallet.
 */
enum class GuideStyle {
    RED_PACKET,
    IAAP,
    WITHDRAW
}
