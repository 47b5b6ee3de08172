/*
 * Keeps one process-wide resource loader that downloads media, css and js files and serves them
 * from its cache in answer to web resource requests. init builds the loader, only in the main
 * process, and waits for settings; the settings-ready listener then runs the first update. Every
 * update also makes sure a single repeating timer exists, which runs the update again each sync
 * interval. interceptRequest maps a URL under the resource path to a cached file and wraps it with
 * a mime type and CORS headers, or returns null. LizardHostAdapter sends the loader's host, text
 * fetch, download and log needs back into this object and the config manager, and UpdateListener
 * reports update progress as app-log events.
 */
package com.alralin.nounsdk.proguard.lizard

import android.webkit.WebResourceResponse
import com.bytedance.geckox.utils.CloseableUtils
import com.bytedance.ug.sdk.luckycat.api.LuckyCatSDK
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.adcache.Refreshable
import com.alralin.nounsdk.proguard.adcache.SettingsManager
import com.alralin.nounsdk.proguard.event2.MimeUtils
import com.alralin.nounsdk.proguard.loader.DownloadResult
import com.alralin.nounsdk.proguard.loader.ResourceCallback
import com.alralin.nounsdk.proguard.loader.ResourceError
import com.alralin.nounsdk.proguard.loader.ResourceLoader
import com.alralin.nounsdk.proguard.loaderconfig.ResourceHostAdapter
import com.alralin.nounsdk.proguard.loaderconfig.ResourceLoaderConfig
import com.alralin.nounsdk.proguard.loadermodel.ResourceEntry
import com.alralin.nounsdk.proguard.process.ProcessHelper
import org.json.JSONObject
import java.io.BufferedInputStream
import java.io.FileInputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

object LizardHelper {

    /**
     * Null until init runs in the main process. While it is null, updates send nothing and
     * interceptRequest never finds a cached file.
     */
    private var resourceLoader: ResourceLoader? = null
    /**
     * Created by the first performUpdate and then kept, so later updates, including the timer's
     * own, never add a second timer.
     */
    private var pollTimer: Timer? = null

    fun init() {
        // 只在主进程做lizard初始化
        if (!ProcessHelper.MainProcessChecker.check(LuckyCatConfigManager.getInstance().context)) {
            Logger.d("LizardHelper", "skip lizard, not main process")
            return
        }
        // Updates and lookups depend on this loader, so init must run before requestUpdate or
        // interceptRequest can do anything.
        resourceLoader = ResourceLoader.create(
            LuckyCatConfigManager.getInstance().context,
            ResourceLoaderConfig.Builder()
                .setName("pangle_reward")
                .setHostAdapter(LizardHostAdapter())
                .setTimeout(500L)
                .setVersion(LuckyCatSDK.getPluginVersionNameShort())
                .build()
        )
        // The first update waits until settings are available; InitListener then runs it.
        SettingsManager.whenReady(InitListener())
    }

    /**
     * Only registers a ReasonListener with SettingsManager.whenReady. The update itself happens in
     * that listener's refresh, and only when downloads are enabled in settings.
     */
    fun requestUpdate(from: UpdateReason) {
        SettingsManager.whenReady(ReasonListener(from))
    }

    private fun performUpdate(reason: UpdateReason) {
        if (pollTimer == null) {
            val timer = Timer()
            // Both the delay and the period are the sync interval times 1000 in milliseconds. For
            // example, 60 gives a first poll after 60000 ms and then one every 60000 ms.
            // Timer.schedule rejects a period of zero or less.
            timer.schedule(PollTask(), (SettingsManager.syncIntervalTime * 1000).toLong(), (SettingsManager.syncIntervalTime * 1000).toLong())
            pollTimer = timer
        }
        // Without a loader the type list is null and the let block is skipped, so no start event
        // is logged and no update is requested.
        val types = if (resourceLoader != null) {
            listOf(
                "media",
                "css",
                "js"
            )
        } else {
            null
        }
        types?.let {
            val extra = JSONObject().apply {
                put("reason", reason.name)
            }
            LuckyCatConfigManager.getInstance().sendAppLogEvent("alralin_luckycat_res_update_start", extra)
            // Asks the loader to update all three types in one call. UpdateListener reports each
            // download and any error under the same reason.
            resourceLoader?.update(it, UpdateListener(reason, it))
        }
    }

    fun interceptRequest(url: String): WebResourceResponse? {
        Logger.d("LizardHelper", "lizard try intercept, url = $url")
        // Needs both the settings being present and the H5 intercept switch; otherwise nothing is
        // served from cache.
        if (!SettingsManager.hasSettings || !SettingsManager.isInterceptH5Resource) {
            Logger.d("LizardHelper", "disable lizard intercept, url = $url")
            return null
        }
        // Keeps only the part after the resource path marker. The missing-delimiter value is
        // empty, so a URL without the marker, or one ending right at it, returns null. For
        // .../luckycat/resource/app/main.css the key is /app/main.css.
        val resource = url.substringAfter("feoffline/open_fission_falcon_iso/luckycat/resource", "").takeIf { it.isNotEmpty() } ?: return null
        val params = ResourceRequestImpl(resource)
        // Allows any origin, so a page on another origin can read the cached file.
        val headers = HashMap<String, String>().apply {
            put("Access-Control-Allow-Origin", "*")
            put("Access-Control-Allow-Headers", "Content-Type")
        }
        // The type is chosen by how the full URL ends, so a URL like main.css?v=1 matches neither
        // .css nor .js and is looked up as media.
        val response = if (url.endsWith(".css")) {
            // singleOrNull yields null when the loader returns no entry or more than one.
            // runCatching turns a missing or unreadable cache file into null instead of an
            // exception.
            resourceLoader?.load("css", params)?.singleOrNull()?.let {
                runCatching {
                    val inputStream = FileInputStream(it.cacheFile)
                    WebResourceResponse("text/css", "utf-8", inputStream).apply {
                        responseHeaders = headers
                    }
                }.getOrNull()
            }
        } else if (url.endsWith(".js")) {
            resourceLoader?.load("js", params)?.singleOrNull()?.let {
                runCatching {
                    val inputStream = FileInputStream(it.cacheFile)
                    WebResourceResponse("application/x-javascript", "", inputStream).apply {
                        responseHeaders = headers
                    }
                }.getOrNull()
            }
        } else {
            resourceLoader?.load("media", params)?.singleOrNull()?.let {
                runCatching {
                    // For media the mime type comes from the URL. Encoding is left empty for media
                    // and js, while css declares utf-8.
                    val mime = MimeUtils.mimeTypeOf(url)
                    val inputStream = FileInputStream(it.cacheFile)
                    WebResourceResponse(mime, "", inputStream).apply {
                        responseHeaders = headers
                    }
                }.getOrNull()
            }
        }
        if (response != null) {
            Logger.d("LizardHelper", "lizard found cache, mime: ${response.mimeType} encoding: ${response.encoding}, url: $url")
        } else {
            Logger.d("LizardHelper", "lizard cache not found")
        }
        return response
    }

    /**
     * Streams a GET response body into the given stream and reports whether it succeeded. The
     * stream is written to but not closed here, so its owner must close it. A non-200 code or an
     * exception gives false, and an exception partway can leave part of the body already written.
     */
    private fun downloadResource(url: String, stream: OutputStream): Boolean {
        var conn: HttpURLConnection? = null
        var inputStream: BufferedInputStream? = null
        return try {
            conn = URL(url).openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.useCaches = false
            val responseCode = conn.responseCode
            // Checked before the body is opened, so a failed status writes nothing.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                Logger.d("LizardHelper", "lizard download fail, code = ${conn.responseCode} url = $url")
                return false
            }
            Logger.d("LizardHelper", "lizard download success, code = ${conn.responseCode} url = $url")
            inputStream = BufferedInputStream(conn.inputStream)
            val data = ByteArray(2048)
            var count: Int
            // Copies in 2048-byte chunks until read returns -1 at the end of the stream.
            while (inputStream.read(data, 0, data.size).also { count = it } != -1) {
                stream.write(data, 0, count)
            }
            CloseableUtils.close(inputStream)
            true
        } catch (e: Exception) {
            false
        } finally {
            CloseableUtils.close(inputStream)
            conn?.disconnect()
        }
    }

    class LizardHostAdapter : ResourceHostAdapter {
        override fun getHost(): String {
            return LuckyCatConfigManager.getInstance().host
        }

        /**
         * Any failure of the GET is printed and turned into an empty string, so the loader always
         * gets a string back.
         */
        override fun fetchContent(url: String): String {
            return try {
                val result = LuckyCatConfigManager.getInstance().executeGet(url, null)
                result.content
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }

        override fun downloadResource(url: String, outputStream: OutputStream): Boolean {
            return LizardHelper.downloadResource(url, outputStream)
        }

        /**
         * Levels 3 to 6 map to debug, info, warn and error. Any other level is dropped.
         */
        override fun log(level: Int, message: String?, throwable: Throwable?) {
            when (level) {
                3 -> Logger.d("LizardHelper", message, throwable)
                4 -> Logger.i("LizardHelper", message, throwable)
                5 -> Logger.w("LizardHelper", message, throwable)
                6 -> Logger.e("LizardHelper", message, throwable)
            }
        }
    }

    /**
     * Registered by init. It removes itself after its refresh whether or not downloading is
     * enabled, so this listener starts the initial update at most once.
     */
    class InitListener : Refreshable {
        override fun refresh() {
            if (SettingsManager.isDownloadInitEnabled) {
                performUpdate(UpdateReason.INIT)
            }
            SettingsManager.removePendingListener(this)
        }
    }

    /**
     * Uses the same gate as InitListener: updates for any reason, not just INIT, need
     * isDownloadInitEnabled.
     */
    class ReasonListener(private val reason: UpdateReason) : Refreshable {
        override fun refresh() {
            if (SettingsManager.isDownloadInitEnabled) {
                performUpdate(reason)
            }
            SettingsManager.removePendingListener(this)
        }
    }

    /**
     * Runs on the Timer's own thread. By then pollTimer is already set, so its performUpdate call
     * schedules no new timer.
     */
    class PollTask : TimerTask() {

        override fun run() {
            performUpdate(UpdateReason.POLL)
        }
    }

    /**
     * Turns loader callbacks into app-log events tagged with the update reason. Null arguments are
     * ignored and send nothing.
     */
    class UpdateListener(
        private val reason: UpdateReason,
        private val types: List<String>
    ) : ResourceCallback {

        override fun onDownloadFinish(result: DownloadResult?) {
            if (result == null) {
                return
            }
            val json = JSONObject().apply {
                put("code", result.code)
                put("reason", reason.name)
                put("resource", result.entity.resource)
                put("version", result.entity.version)
                put("size", result.entity.size)
                put("duration", result.duration)
            }
            LuckyCatConfigManager.getInstance().sendAppLogEvent("alralin_luckycat_res_download_finish", json)
        }

        override fun onError(error: ResourceError?) {
            if (error == null) {
                return
            }
            val json = JSONObject().apply {
                put("reason", reason.name)
                put("code", error.code)
            }
            LuckyCatConfigManager.getInstance().sendAppLogEvent("alralin_luckycat_res_update_finish", json)
        }

        override fun onDownloadStart(entity: ResourceEntry?) {
            if (entity == null) {
                return
            }
            val json = JSONObject().apply {
                put("reason", reason.name)
                put("resource", entity.resource)
                put("version", entity.version)
                put("size", entity.size)
            }
            LuckyCatConfigManager.getInstance().sendAppLogEvent("alralin_luckycat_res_download_start", json)
        }
    }
}
