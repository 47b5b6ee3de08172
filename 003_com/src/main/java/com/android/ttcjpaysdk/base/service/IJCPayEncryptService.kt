package com.android.ttcjpaysdk.base.service

/**
 * The encryption module: makes its cipher engine. The cashier uses it only if it is one of its
 * own ciphers.
 */
interface IJCPayEncryptService : ICJPayService {
    fun createEncryptInstance(): Any?
}
