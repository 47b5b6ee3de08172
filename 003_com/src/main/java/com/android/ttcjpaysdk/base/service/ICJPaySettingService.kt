package com.android.ttcjpaysdk.base.service

/**
 * The pay settings module: which field-encryption engine the cashier uses (3 is the built-in
 * native cipher, 20 the encryption service's own).
 */
interface ICJPaySettingService : ICJPayService {
    val encryptType: Int
}
