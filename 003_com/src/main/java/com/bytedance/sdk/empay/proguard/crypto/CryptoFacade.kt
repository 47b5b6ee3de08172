/*
 * Routes string encryption and decryption through one Cipher engine, which is chosen once when the
 * companion is initialized, and logs every call through EnigmaLog. A setting picks the engine:
 * type 20 asks the encrypt service for an instance, and any other value uses TfccCipher. Each
 * encrypt or decrypt first logs the call, then the outcome.
 */
package com.bytedance.sdk.empay.proguard.crypto

import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPaySettingService
import com.android.ttcjpaysdk.base.service.IJCPayEncryptService
import com.bytedance.sdk.empay.proguard.crypto.EnigmaLog.EnigmaReporter.reportCall
import com.bytedance.sdk.empay.proguard.crypto.EnigmaLog.EnigmaReporter.reportParamsError
import com.bytedance.sdk.empay.proguard.crypto.EnigmaLog.EnigmaReporter.reportResult
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * @brief: 加密解密工具类
 */

class CryptoFacade {

    companion object CryptoHelper {

        // 加密类型为 20 时优先使用加密服务提供的实现，否则使用 tfcc
        private val engine: Cipher = when (fetchEncryptType()) {
            // Falls back to TfccCipher when the service is absent or its instance is not a Cipher.
            // The engine then reports 3, so isEncryptEnabled is false even though the setting was
            // 20.
            20 -> {
                CJPayServiceManager.getInstance().getIService(IJCPayEncryptService::class.java)?.
                let {
                    (it.createEncryptInstance() as? Cipher) ?: TfccCipher()
                }?: TfccCipher()
            }

            else -> {
                TfccCipher()
            }
        }

        //获取加密解密类型
        @JvmStatic
        fun getType(): Int {
            return engine.getType()
        }

        @JvmStatic
        fun encrypt(rawData: String?, publicKey: String, source: String, field: String?): String {
            // Runs first because it stores the source and field that sendLog attaches to this
            // call's later events.
            reportCall("encrypt", source, field)
            val data = if (rawData.isNullOrEmpty()) {
                reportParamsError("encrypt", "rawData")
                ""
            } else {
                engine.encrypt(rawData, publicKey)
            }
            // The result is 1 only for non-empty output, so null or empty input and an engine that
            // returns "" both count as 0.
            reportResult("encrypt", if (data.isEmpty()) 0 else 1)
            return data
        }

        @JvmStatic
        fun decrypt(encryptData: String?, source: String, field: String?): String {
            reportCall("decrypt", source, field)
            val data = if (encryptData.isNullOrEmpty()) {
                reportParamsError("decrypt", "")
                ""
            } else {
                engine.decrypt(encryptData)
            }
            reportResult("decrypt", if (data.isEmpty()) 0 else 1)
            return data
        }

        /**
         * 字符串md5算法，输入编码使用utf-8，返回小写十六进制摘要
         */
        @JvmStatic
        fun md5(text: String): String {
            // Empty input returns "" rather than the digest of an empty string.
            if (text.isEmpty()) {
                return ""
            }
            val md5: String
            try {
                val digest = MessageDigest.getInstance("MD5")
                val bytes = digest.digest(text.toByteArray())
                val sb = StringBuilder()
                for (b in bytes) {
                    // Masking turns a negative byte such as -1 into 255, which prints as "ff". A
                    // byte of 10 prints as "a" and is padded to "0a", so the digest has 32
                    // characters.
                    val bt = b.toInt() and 0xff
                    var hex = Integer.toHexString(bt)
                    if (hex.length == 1) {
                        hex = "0$hex"
                    }
                    sb.append(hex)
                }
                md5 = sb.toString()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
                return ""
            }
            return md5
        }

        /**
         * 获取当前加密方式
         */
        @JvmStatic
        private fun fetchEncryptType(): Int {
            // Yields 3 when the setting service is missing or gives no value.
            return CJPayServiceManager.getInstance().getIService(ICJPaySettingService::class.java)?.
            encryptType ?: 3
        }

        /**
         * 用于feature决策，判断当前是否应该加密
         */
        @JvmStatic
        fun isEncryptEnabled(): Boolean {
            // Checks the active engine's type, not the raw setting.
            return getType() == 20
        }
    }
}
