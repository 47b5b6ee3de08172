package com.bytedance.sdk.empay.proguard.crypto

/**
 * @brief: 加密接口
 */
interface Cipher {

    /**
     * 加密字段
     * @param rawData 原始数据
     * @param publicKey 加密公钥数据
     * @return 加密后的字符串
     */
    fun encrypt(rawData: String, publicKey: String?): String

    /**
     * 解密字段
     * @param encryptedData 已加密的数据
     * @return 解密后的字符串
     */
    fun decrypt(encryptedData: String): String

    /**
     * 获取加密方式
     * @return 加密方式
     */
    fun getType(): Int

}
