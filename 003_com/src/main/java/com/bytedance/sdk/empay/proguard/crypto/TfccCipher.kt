/*
 * Encrypts by Base64-encoding the plaintext, passing it with a key to a Tfcc instance and
 * rewriting the output in the URL-safe alphabet. Decrypt swaps the characters back and
 * Base64-decodes the result. Any failure is reported through EnigmaLog and returns "".
 */
package com.bytedance.sdk.empay.proguard.crypto

import android.text.TextUtils
import android.util.Base64
import com.talralix.nativeloader.Tfcc
import com.bytedance.sdk.empay.proguard.animation.ScreenUtils
import com.bytedance.sdk.empay.proguard.crypto.EnigmaLog.EnigmaReporter.reportError
import com.bytedance.sdk.empay.proguard.crypto.EnigmaLog.EnigmaReporter.reportParamsError

/**
 * @brief:  Tfcc 加密实现
 */
class TfccCipher : Cipher {

    /**
     * Each encrypt stores a new Tfcc here, and decrypt reuses it or creates its own.
     */
    private var tfcc: Tfcc? = null

    override fun encrypt(rawData: String, publicKey: String?): String {
        if (rawData.isEmpty()) {
            reportParamsError("encrypt", "")
            return ""
        }
        tfcc = Tfcc()
        // A null or empty publicKey falls back to the ScreenUtils key, which decrypt always uses.
        val finalPublicKey = if (publicKey.isNullOrEmpty()) {
            String(ScreenUtils.getTfccKey())
        } else {
            publicKey
        }

        // Starts at -1, and its first element is sent as the error code when the result is empty.
        val ref = intArrayOf(-1)
        val encoded =
            Base64.encodeToString(rawData.toByteArray(), Base64.NO_WRAP)
        return if (TextUtils.isEmpty(encoded)) {
            ""
        } else {
            this.encryptWithTfcc(ref, encoded, tfcc!!, finalPublicKey)
        }
    }

    private fun encryptWithTfcc(
        ref: IntArray,
        encoded: String,
        tfcc: Tfcc,
        privateKey: String
    ): String =
        try {
            var encrypt = tfcc.a(privateKey, encoded, ref)
            if (encrypt.isNullOrEmpty()) {
                reportError("encrypt", "${ref[0]}", "加密失败")
                ""
            } else {
                // Example: "ab+/==" becomes "ab-_".
                encrypt = encrypt.replace('+', '-').replace('/', '_')
                encrypt.replace("=".toRegex(), "")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            reportError("encrypt", "", "加密抛异常:${e.message}")
            ""
        }

    override fun decrypt(encryptedData: String): String {
        val ref = intArrayOf(0)
        try {
            if (encryptedData.isEmpty()) {
                reportParamsError("decrypt", "")
                return ""
            }
            val normalizedData = encryptedData.replace('-', '+').replace('_', '/')
            val decryptTfcc = tfcc ?: Tfcc()
            val privateKey = String(ScreenUtils.getTfccKey())
            val decryptData = decryptTfcc.b(privateKey, normalizedData, ref)

            // A decode error goes to the catch below, which reports ref[0].
            val bytes = Base64.decode(decryptData.toByteArray(), Base64.NO_WRAP)
            return String(bytes)
        } catch (e: Exception) {
            e.printStackTrace()
            reportError("decrypt", "${ref[0]}", "解密抛异常:${e.message}")
            return ""
        }
    }

    override fun getType(): Int {
        // Matches the default that fetchEncryptType returns.
        return 3
    }
}
