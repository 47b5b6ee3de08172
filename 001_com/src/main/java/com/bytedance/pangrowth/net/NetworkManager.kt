/*
 * Builds one k3 client the first time init is called, and exposes it together with a main-thread
 * Handler and the given context. init must run first, because client and mainHandler stay null
 * until then, and later calls return at once. The builder receives DidInterceptor,
 * TimestampInterceptor, DelegatingInterceptor, EncryptInterceptor and SignInterceptor in that
 * order. clearCache reaches through the cookie jar to empty the local cookie store.
 */
package com.bytedance.pangrowth.net

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bytedance.pangrowth.net.k3.Cache
import com.bytedance.pangrowth.net.k3.Interceptor
import com.bytedance.pangrowth.net.k3.OkHttpClient
import com.alralin.nounsdk.proguard.cookie.CookieJarImpl
import com.alralin.nounsdk.proguard.cookie.LocalCookieStore
import com.alralin.nounsdk.proguard.pendant.ProgressPendantManager
import com.alralin.nounsdk.proguard.auth.DelegatingInterceptor
import com.alralin.nounsdk.proguard.crypto.EncryptInterceptor
import com.alralin.nounsdk.proguard.http.GetRequest
import com.alralin.nounsdk.proguard.http.PostRequest
import com.alralin.nounsdk.proguard.sign.SignInterceptor
import com.alralin.nounsdk.proguard.timing.TimestampInterceptor
import java.util.concurrent.TimeUnit

/**
 * 网络层入口
 *
 * 初始化 k3 client，
 * 并提供请求工厂方法。
 */
@SuppressLint("StaticFieldLeak")
object NetworkManager {
    /** k3 client */
    var client: OkHttpClient? = null
        private set

    /** 主线程 Handler */
    var mainHandler: Handler? = null
        private set

    /** 应用 Context */
    var context: Context? = null
        private set

    /** 是否已初始化 */
    @Volatile
    private var initialized = false

    /**
     * 初始化网络层。
     */
    fun init(context: Context?) {
        // Repeat calls are ignored, so a different context passed later is never stored.
        if (initialized) return

        this.context = context
        // The cache directory comes from ProgressPendantManager using the same context, which may
        // be null.
        val cacheDir = ProgressPendantManager.getCacheDir(context)

        mainHandler = Handler(Looper.getMainLooper())
        // The cache size is 20 * 1024 * 1024 = 20,971,520 bytes, and cookies are kept in a
        // LocalCookieStore built from the same context.
        val builder = OkHttpClient.Builder()
                .cache(Cache(cacheDir, 20 * 1024 * 1024L)) // 20 MB HTTP 缓存
                .a(15, TimeUnit.SECONDS)
                .b(25, TimeUnit.SECONDS)
                .cookieJar(CookieJarImpl(LocalCookieStore(context)))
                .a(DidInterceptor())
                .a(TimestampInterceptor())
                .a(DelegatingInterceptor())
                .c(25, TimeUnit.SECONDS)

        builder.a(EncryptInterceptor())

        // 内部最后添加SignInterceptor
        builder.a(SignInterceptor())

        client = builder.build()

        // The flag is set only after build returns, so if building throws, a later init call tries
        // again.
        initialized = true
    }

    @Volatile
    var customInterceptor: Interceptor? = null

    /**
     * 创建 GetRequest 请求构建器
     */
    fun createTracker(): GetRequest {
        // Each call returns a new builder; nothing is cached or shared here.
        return GetRequest()
    }

    /**
     * 创建 PostRequest 请求构建器
     */
    fun createReporter(): PostRequest {
        return PostRequest()
    }

    /**
     * 清除 client 的 Cookie 存储
     */
    fun clearCache() {
        // Does nothing before init, or unless the jar is a CookieJarImpl holding a
        // LocalCookieStore. The HTTP response cache is not touched.
        val storage = client?.cookieJar()
        if (storage is CookieJarImpl) {
            val cache = storage.cookieStore()
            if (cache is LocalCookieStore) {
                cache.clear()
            }
        }
    }
}
