package com.alralin.nounsdk.proguard.crypto2

/**
 * 加密接口
 */
interface Encryptor {
    /**
     * 加密数据
     * @param rawData 原始数据
     * @param key 加密密钥
     * @return 加密后的数据
     */
    fun encrypt(rawData: String, key: String?): String
    
    /**
     * 解密数据
     * @param encryptedData 加密的数据
     * @return 解密后的数据
     */
    fun decrypt(encryptedData: String): String
    
    /**
     * 获取加密类型标识
     * @return 加密类型 (3=默认加密, 20=加密服务提供的实现)
     */
    fun getEncryptType(): Int
}
