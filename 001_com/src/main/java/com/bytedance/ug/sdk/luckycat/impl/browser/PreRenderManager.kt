/*
 * Caches preloaded browser pages keyed by url host and path so that a later page open can reuse
 * one. addPrerenderUrl registers the key and posts a task to the main thread. That task waits for
 * the main queue to go idle, then builds and preloads a BrowserPage unless one is already cached
 * for the key. takeCachedPage hands a cached page out once and removes it. recyclePage puts a page
 * back only for keys registered through addPrerenderUrl, and only while no page is cached for that
 * key.
 */
package com.bytedance.ug.sdk.luckycat.impl.browser

import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.MessageQueue
import android.os.SystemClock
import com.bytedance.ug.sdk.luckycat.impl.browser.webview.WebViewLoadType
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.browserpage.BrowserPage

object PreRenderManager {
    private val cachedPages = mutableMapOf<String, BrowserPage>()
    /**
     * Keys registered by addPrerenderUrl, which recyclePage checks before accepting a page; keys
     * are never removed, and the same key can appear more than once.
     */
    private val recycledKeys = mutableListOf<String>()

    private val prerenderThread = HandlerThread("luckycat-prerender-thread").apply {
        start()
    }
    private val prerenderHandler = Handler(prerenderThread.looper)

    fun addPrerenderUrl(url: String) {
        val key = buildCacheKey(url)
        recycledKeys.add(key)
        postPrerenderWhenIdle(url)
    }

    /**
     * Removes on read, so each cached page goes to at most one caller; returns null when nothing
     * is cached or the idle task has not run yet.
     */
    fun takeCachedPage(url: String): BrowserPage? {
        Logger.d("PreRenderManagerV2", "require cache, page: $url")
        val key = buildCacheKey(url)
        return cachedPages.remove(key)
    }

    fun recyclePage(url: String, page: BrowserPage): Boolean {
        Logger.d("PreRenderManagerV2", "cache try recycle, page: $url")
        val key = buildCacheKey(url)
        // The unregistered-key check runs first, then the occupied-slot check, so an already
        // cached page is never replaced.
        return when {
            !recycledKeys.contains(key) -> false
            cachedPages.containsKey(key) -> false
            else -> {
                cachedPages[key] = page
                true
            }
        }
    }

    private fun postPrerenderWhenIdle(url: String) {
        Logger.d(
            "PreRenderManagerV2",
            "doPrerenderWhenIdle $url main thread? ${Looper.myLooper() == Looper.getMainLooper()}"
        )
        // Posts even when already on the main thread, so the idle handler is always added from
        // inside the main looper's run.
        Handler(Looper.getMainLooper()).post(PrerenderIdleTask(url))
    }

    private fun buildCacheKey(url: String): String =
        Uri.parse(url)?.let {
            "${it.host}_${it.path}"
        } ?: url

    // Builds and preloads the page once the main thread's queue becomes idle
    private class PrerenderIdleTask(private val url: String) : Runnable {
        override fun run() {
            Logger.d(
                "PreRenderManagerV2",
                "main thread? ${Looper.myLooper() == Looper.getMainLooper()}"
            )
            Logger.d("PreRenderManagerV2", "doPrerenderWhenIdle in main thread")
            Looper.myQueue().addIdleHandler(object : MessageQueue.IdleHandler {
                override fun queueIdle(): Boolean {
                    Logger.d(
                        "PreRenderManagerV2", "doPrerender main thread? ${
                            Looper.myLooper() == Looper.getMainLooper()
                        }"
                    )
                    val key = buildCacheKey(url)
                    // Skips building when a page for this key is already cached, for example from
                    // an earlier prerender or a recyclePage call.
                    if (!cachedPages.containsKey(key)) {
                        BrowserPage(url)
                            .also {
                                // The page is stored before scheduleLoad, so the logged cost
                                // measures only the scheduling call.
                                cachedPages[key] = it
                                val start = SystemClock.elapsedRealtime()
                                it.scheduleLoad(WebViewLoadType.PRE_LOAD)
                                Logger.d(
                                    "PreRenderManagerV2",
                                    "cache inited, cost = ${SystemClock.elapsedRealtime() - start}"
                                )
                            }
                    }
                    // Returning false removes this IdleHandler after its single run.
                    return false
                }
            })
        }
    }
}
