/*
 * Encrypts text by encoding it as UTF-8 and Base64 and passing it with a key through a Tfcc
 * instance, then rewrites the output in a URL-safe alphabet; decrypt reverses these steps. Every
 * failure path reports through EnigmaLogger and returns an empty string instead of throwing.
 * encrypt replaces the Tfcc field on each call, and decrypt reuses that field if it is set or
 * creates its own instance otherwise.
 */
package com.alralin.nounsdk.proguard.crypto2

import android.text.TextUtils
import android.util.Base64
import com.talralix.nativeloader.Tfcc
import com.bytedance.sdk.empay.proguard.animation.ScreenUtils

/**
 * 默认加密实现类
 */
class DefaultEncryptor : Encryptor {
    private var tfcc:Tfcc? = null

    override fun encrypt(rawData: String, key: String?): String {
        if (rawData.isEmpty()) {
            EnigmaLogger.reporter.reportParamsError("encrypt", "")
            return ""
        }
        tfcc = Tfcc()
        // A null or empty key falls back to the key from ScreenUtils.getTfccKey(), so output is
        // still produced without a caller key.
        val originKey = key
            ?.takeIf { it.isNotEmpty() }
            ?: String(ScreenUtils.getTfccKey())

        val errorCode = intArrayOf(-1)
        val base64Encoded =
            Base64.encodeToString(rawData.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
        return if (TextUtils.isEmpty(base64Encoded)) {
            ""
        } else {
            // tfcc!! cannot throw here, because the field was assigned earlier in this same call.
            encryptWithTfcc(errorCode, base64Encoded, tfcc!!, originKey)
        }
    }

    @Suppress("NewApi")
    override fun decrypt(encryptedData: String): String {
        val errorCode = intArrayOf(0)
        return try {
            if (encryptedData.isEmpty()) {
                EnigmaLogger.reporter.reportParamsError("decrypt", "")
                return ""
            }
            // Undo the URL-safe alphabet that encrypt gave the data.
            val normalizedData = encryptedData
                .replace('-', '+')
                .replace('_', '/')
            // This always uses the ScreenUtils key, whatever key encrypt was given.
            val decryptedData =
                (tfcc ?: Tfcc()).b(String(ScreenUtils.getTfccKey()), normalizedData, errorCode)
            val decodedBytes =
                Base64.decode(decryptedData.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
            String(decodedBytes, Charsets.UTF_8)

        } catch (e: Exception) {
            e.printStackTrace()
            EnigmaLogger.reporter.reportError(
                "decrypt",
                errorCode[0].toString(),
                "解密抛异常:${e.message}"
            )
            ""
        }
    }

    private fun encryptWithTfcc(
        errorCode: IntArray, encodedData: String, tfcc: Tfcc, key: String
    ) = try {
        // errorCode is a one-element array, so the code reported below is whatever it holds after
        // this call, or -1 if the call left it unchanged.
        val encrypted = tfcc.a(key, encodedData, errorCode)

        if (encrypted.isNullOrEmpty()) {
            EnigmaLogger.reporter.reportError(
                "encrypt", errorCode[0].toString(), "加密失败"
            )
            ""
        } else {
            // Example: ab+/cd== becomes ab-_cd.
            encrypted
                .replace('+', '-')
                .replace('/', '_')
                .replace("=".toRegex(), "")
        }

    } catch (e: Exception) {
        e.printStackTrace()
        EnigmaLogger.reporter.reportError(
            "encrypt", "", "加密抛异常:${e.message}"
        )
        ""
    }

    @Suppress("NewApi")
    override fun getEncryptType(): Int {
        return 3
    }
}
