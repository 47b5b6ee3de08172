package com.bytedance.pangrowth

import com.bytedance.alralin.sha256
import com.bytedance.alralin.toHexString

/**
 * 请求随机串（key class）：只给出让调用方编译运行所需的部分。
 * hash: 对随机串取摘要；headerValue: 由摘要得到请求头 x-tt-luckycat-n 的值。
 */
object RequestNonce {
    @JvmStatic
    fun hash(text: String): String = toHexString(sha256(text))

    @JvmStatic
    fun headerValue(hash: String): String = hash
}
