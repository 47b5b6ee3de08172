/*
 * Converts between byte arrays and hex text, and computes SHA-256 digests of strings.
 */
package com.bytedance.alralin

import android.os.Build
import android.support.annotation.RequiresApi

import java.nio.charset.StandardCharsets
import java.security.MessageDigest

private val HEX_DIGITS = "0123456789ABCDEF"

fun toHexString(bs: ByteArray): String {
    val sb = StringBuilder(bs.size * 2) //最终长度

    for (b in bs) {
        sb.append(ByteFormatter.formatByte(b))
    }

    return sb.toString()

}


/**
 * Reads each pair of characters as one base-16 byte, so "0aFF" becomes [10, -1]; an odd length
 * throws, and a non-hex pair makes parseInt throw.
 */
fun hexToBytes(hex: String): ByteArray {

    if (hex.length % 2 == 1) {
        throw Exception("The binary key cannot have an odd number of digits")
    }

    val arr = ByteArray(hex.length / 2)
    for (i in 0 until hex.length / 2) {
        val substr = hex.substring(i * 2, i * 2 + 2)
        arr[i] = Integer.parseInt(substr, 16).toByte()
    }
    return arr
}

/**
 * Hashes the UTF-8 bytes of the string into a 32-byte digest.
 */
@RequiresApi(Build.VERSION_CODES.KITKAT)
fun sha256(info: String) = MessageDigest.getInstance("SHA-256").digest(info.toByteArray(charset = StandardCharsets.UTF_8))
