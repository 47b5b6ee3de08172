package com.bytedance.pangrowth

import java.nio.charset.StandardCharsets
import java.security.MessageDigest

/**
 * 摘要与十六进制编解码。
 */
object CryptoUtils {

    @JvmStatic
    fun sha256(text: String): ByteArray =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray(StandardCharsets.UTF_8))

    @JvmStatic
    fun toHexString(bytes: ByteArray): String = bytesToHex(bytes)

    @JvmStatic
    fun bytesToHex(bytes: ByteArray): String {
        val sb = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            sb.append(String.format("%02x", b.toInt() and 0xff))
        }
        return sb.toString()
    }

    /** "0aff" -> [0x0a, 0xff]; an odd trailing digit is ignored. */
    @JvmStatic
    fun hexToBytes(hex: String): ByteArray {
        val out = ByteArray(hex.length / 2)
        for (i in out.indices) {
            out[i] = hex.substring(i * 2, i * 2 + 2).toInt(16).toByte()
        }
        return out
    }
}
