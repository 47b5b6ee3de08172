/*
 * Fetches a scene's push on a worker thread, parses it into a PushEntity, and posts every outcome
 * to the UI thread. Success goes to the caller first, then, for a non-null entity, to the
 * callbacks registered under its type.
 */
package com.alralin.nounsdk.proguard.push

import android.net.Uri
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.ResponseUtils
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Asks the server for the in-app push of a scene ("init_push", "custom_push"). The answer reaches
 * the caller's callback on the main thread, and every callback registered under the push's type.
 */
class PushRequestManager private constructor() {

    interface Callback<T> {
        fun onSuccess(result: T?)
        fun onError(code: Int, msg: String)
    }

    private val typeCallbacks = ConcurrentHashMap<String, CopyOnWriteArrayList<Callback<Any?>>>()

    fun registerCallback(type: String, callback: Callback<Any?>) {
        // A list is created for each type on first use; adding the same callback twice makes it
        // hear each push twice.
        typeCallbacks.getOrPut(type) { CopyOnWriteArrayList() }.add(callback)
    }

    fun unregisterCallback(type: String, callback: Callback<Any?>) {
        typeCallbacks[type]?.remove(callback)
    }

    fun requestPush(scene: String, callback: Callback<PushEntity>) {
        val manager = LuckyCatConfigManager.getInstance()
        // The scene is URL-encoded, so any text is passed as one query value.
        val url = manager.apiBaseUrl + PUSH_PATH + "?scene=" + Uri.encode(scene)
        ThreadPlus.submitRunnable {
            try {
                val response = manager.requestGet(20480, url)
                val body = response?.content
                // A transport failure reports the response's code and message, or -1 and "network
                // error" when there is no response.
                if (response == null || !response.isSuccess || body.isNullOrEmpty()) {
                    post { callback.onError(response?.code ?: -1, response?.msg ?: "network error") }
                    return@submitRunnable
                }
                val json = JSONObject(body)
                val code = ResponseUtils.getIntErrorCode(json)
                if (code != 0) {
                    post { callback.onError(code, ResponseUtils.getMessage(json)) }
                    return@submitRunnable
                }
                // When data is missing, or has no title and no content, the entity is null, and
                // that still counts as success for the caller.
                val entity = PushEntity.fromJson(json.optJSONObject("data"))
                post {
                    callback.onSuccess(entity)
                    if (entity != null) {
                        typeCallbacks[entity.type]?.forEach { it.onSuccess(entity) }
                    }
                }
            } catch (t: Throwable) {
                // Any thrown error, malformed JSON included, ends as onError with -1.
                Logger.e(TAG, "request push failed: ${t.message}")
                post { callback.onError(-1, t.message ?: "error") }
            }
        }
    }

    private fun post(block: () -> Unit) = ThreadPlus.runInUIThread(block)

    companion object {
        private const val TAG = "PushRequestManager"
        private const val PUSH_PATH = "push/local"

        @JvmStatic
        val instance: PushRequestManager by lazy { PushRequestManager() }
    }
}
