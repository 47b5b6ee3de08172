/*
 * Helper for byte-to-hex conversion; negative bytes print unsigned, so -1 gives "ff".
 */
package com.bytedance.alralin

object ByteFormatter {

    // 两位小写十六进制
    fun formatByte(info: Byte): CharSequence {
        return String.format("%02x", info)
    }
}
