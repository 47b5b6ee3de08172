/*
 * Balance entry: a currency code with its integer amount, taken from the backend user's wallet
 * list.
 */
package com.alralin.nounsdk.proguard.account4

internal data class Wallet(
    val currency: Int,
    val amount: Int
)
