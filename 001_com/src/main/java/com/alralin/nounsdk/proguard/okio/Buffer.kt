/*
 * Collects written bytes in memory; readUtf8 decodes everything written so far as UTF-8 without
 * clearing it.
 */
package com.alralin.nounsdk.proguard.okio

import java.io.ByteArrayOutputStream
import java.nio.charset.StandardCharsets

/**
 * 内存缓冲区：请求体写入其中，readUtf8() 以 UTF-8 文本读出。
 */
class Buffer : ByteArrayOutputStream() {
    fun readUtf8(): String = String(toByteArray(), StandardCharsets.UTF_8)
}
