package com.alralin.nounsdk.proguard.sign

import android.support.annotation.RequiresApi
import com.bytedance.alralin.sha256
import com.bytedance.alralin.toHexString
import com.bytedance.pangrowth.DungeonFlag
import com.bytedance.pangrowth.net.k3.Request
import com.alralin.nounsdk.proguard.okio.Buffer
import javax.crypto.KeyGenerator

class AesSignStrategy : SignStrategy {

    /**
     * Aes 签名
     *
     * 1. 随机生成 AES key
     * 2. 对 query 按 key 字典排序，格式化为 "key=value" 并以 & 连接，取哈希摘要得 q
     * 3. 取以 x-tt-luckycat 开头的 header，按 key 字典排序，格式化为 "key=value" 并以 & 连接，取哈希摘要得 h
     * 4. 对 body 取哈希摘要得 b
     * 5. 将 h、q、b 按 key 排序拼接后加上 key，取哈希摘要
     * 6. 签名为 "1" + key 后 32 位 + 摘要 + key 前 32 位
     *
     * @param request 待签名的请求
     * @return 带有签名 header 的新请求
     */
    @DungeonFlag
    @RequiresApi(19)
    override fun sign(request: Request): Request {
        val urlBuilder = request.url().newBuilder()
        // Only the first value of each query name is used; a missing value becomes "".
        request.url().queryParameterNames().forEach { queryName ->
            val queryValue = request.url().queryParameterValues(queryName).firstOrNull()
            urlBuilder.a(queryName, queryValue ?: "")
        }
        val newUrl = urlBuilder.build()

        // 1. 生成 KEY
        val keyGenerator = KeyGenerator.getInstance("AES")
        // A 256-bit key gives 64 hex characters, which the substrings at the end rely on.
        keyGenerator.init(256)
        val key = keyGenerator.generateKey()
        val keyStr = toHexString(key.encoded)

        // 2. 对 query 按 key 字典排序
        val sortedQuerys = newUrl.queryParameterNames().sorted()
            .map { key -> "$key=${request.url().queryParameter(key) ?: ""}" }.joinToString("&")
        val qSha256 = toHexString(
            sha256(sortedQuerys)
        )

        // 3. 取 x-tt-luckycat 开头的 header 按 key 字典排序，并连接成 key1=value1&key2=value2 形式
        val sortedHeaders = request.headers().names()
            .filter { it.startsWith("x-tt-luckycat") }
            .sorted()
            .map { key -> "$key=${request.header(key)}" }
            .joinToString("&")
        val hSha256 = toHexString(
            sha256(sortedHeaders)
        )

        // 4. 对 body 取哈希摘要
        val bodySink = request.body()?.run {
            Buffer().also {
                writeTo(it)
            }
        }

        // Without a body the digest is taken over "".
        val bodyStr = bodySink?.readUtf8() ?: ""
        val bSha256 = toHexString(
            sha256(bodyStr)
        )

        // 5. 对 hqb 按 key 排序拼接，加上 key 后取摘要
        val hqb = sortedMapOf(
            Pair("h", hSha256),
            Pair("q", qSha256),
            Pair("b", bSha256)
        ).run {
            // The sorted map orders the keys as b, h, q, giving "b=...&h=...&q=...".
            keys.joinToString("&") { key -> "$key=${this[key]}" }
        }

        val signStr = toHexString(
            sha256(hqb.plus(keyStr))
        )


        val h = keyStr.substring(32, 64)

        // The result is 129 characters: "1", 32 key characters, a 64-character digest, then 32
        // more key characters.
        val authorization = "1".plus(h).plus(signStr).plus(keyStr.substring(0, 32))

        return request.newBuilder()
            .addHeader(
                "x-tt-luckycat-sign",
                authorization
            )
            .url(newUrl)
            .build()
    }
}
