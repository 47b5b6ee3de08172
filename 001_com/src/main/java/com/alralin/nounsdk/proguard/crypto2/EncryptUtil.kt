/*
 * Serves as the shared entry point for encrypting, decrypting and MD5-hashing strings. encrypt and
 * decrypt record the call in EnigmaLogger, reject null or empty input, and delegate to a single
 * Encryptor. They then report 1 if the result is non-empty and 0 otherwise. The Encryptor is
 * chosen once, when the object is first used, so a later change to the setting has no effect.
 */
package com.alralin.nounsdk.proguard.crypto2

import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPaySettingService
import com.android.ttcjpaysdk.base.service.IJCPayEncryptService
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * 通用加密工具类
 */
object EncryptUtil {

    /**
     * The encryption service is asked for an instance only when the settings report type 20. If
     * that service is absent, returns null or returns something that is not an Encryptor,
     * DefaultEncryptor is used instead.
     */
    private val encryptor: Encryptor = if (getEncryptTypeFromSettings()==20) {
        CJPayServiceManager.getInstance()
            .getIService(IJCPayEncryptService::class.java)?.createEncryptInstance()
            ?.takeIf { it is Encryptor } as? Encryptor
            ?: DefaultEncryptor()
    }else {
        DefaultEncryptor()
    }

    /**
     * 加密数据
     * @param rawData 原始数据
     * @param publicKey 公钥
     * @param source 调用来源
     * @param field 字段名
     * @return 加密后的数据
     */
    @JvmStatic
    fun encrypt(rawData: String?, publicKey: String, source: String, field: String? = ""): String {
        // This must run first, because it stores the source and field that every later event of
        // this call carries.
        EnigmaLogger.reporter.reportCall("encrypt", source, field)
        val result = when {
            rawData.isNullOrEmpty() -> {
                EnigmaLogger.reporter.reportParamsError("encrypt", "rawData")
                ""
            }

            else -> {
                encryptor.encrypt(rawData, publicKey)
            }

        }
        // An encryptor failure also yields an empty string, so it counts as 0 here, the same as
        // bad input.
        EnigmaLogger.reporter.reportResult("encrypt", if(result.isEmpty()) 0 else 1)
        return result
    }

    /**
     * 解密数据
     * @param encryptedData 加密的数据
     * @param source 调用来源
     * @param field 字段名
     * @return 解密后的数据
     */
    @JvmStatic
    fun decrypt(encryptedData: String?, source: String, field: String?): String {
        EnigmaLogger.reporter.reportCall("decrypt", source, field)
        val result = when {
            encryptedData.isNullOrEmpty() -> {
                EnigmaLogger.reporter.reportParamsError("decrypt", "")
                ""
            }

            else -> encryptor.decrypt(encryptedData)
        }

        EnigmaLogger.reporter.reportResult("decrypt", if(result.isEmpty()) 0 else 1)
        return result
    }

    /**
     * 对文本进行MD5加密
     * @param text 需要加密的文本
     * @return 加密后的MD5字符串
     */
    @JvmStatic
    @Suppress("NewApi")
    fun md5(text: String): String {
        if (text.isEmpty()) return ""
        return try {
            val md5Instance = MessageDigest.getInstance("MD5")
            val stringBuilder = StringBuilder()
            for (b in md5Instance.digest(text.toByteArray())) {
                // Masking maps each byte into 0..255. For example, byte -1 gives 255, written ff,
                // and byte 10 gives a, padded to 0a, so the result is always 32 hex digits.
                val i: Int = b.toInt() and 0xff
                var hexString = Integer.toHexString(i)
                if (hexString.length == 1) {
                    hexString = '0' + hexString
                }
                stringBuilder.append(hexString)
            }
            stringBuilder.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            ""
        }
    }
    
    /**
     * 从设置服务获取加密类型
     */
    private fun getEncryptTypeFromSettings(): Int {
        val settingService =
            CJPayServiceManager.getInstance().getIService(ICJPaySettingService::class.java)
        // Without a settings service the type defaults to 3, which selects DefaultEncryptor.
        return settingService?.encryptType ?: 3
    }
    
    /**
     * 获取当前加密类型
     */
    @JvmStatic
    fun getEncryptType(): Int {
        return encryptor.getEncryptType()
    }
    
    /**
     * 判断当前加密类型是否为20
     */
    @JvmStatic
    fun isEnabled(): Boolean {
        // This checks the encryptor actually in use, so a setting of 20 with no service instance
        // still gives false.
        return getEncryptType() == 20
    }
}
