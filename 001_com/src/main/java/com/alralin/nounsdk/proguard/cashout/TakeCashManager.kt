/*
 * Builds the page URL from the configured API base and runs a GET off the main thread. It parses
 * the body as JSON and turns its "data" object into a TakeCashPage. Every outcome is posted
 * through the main-thread handler, and each path posts exactly one callback: success, an error
 * answer, or an exception.
 */
package com.alralin.nounsdk.proguard.cashout

import android.os.Handler
import android.os.Looper
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.ResponseUtils
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.alralin.nounsdk.proguard.callback.PendantResultCallback
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import org.json.JSONObject

/**
 * Fetches the native withdraw page from the reward server on a ThreadPlus worker; the answer
 * reaches the callback on the main thread (-1 when the request fails or the answer has no data).
 */
object TakeCashManager {
    private const val TAG = "TakeCashManager"
    const val TAKE_CASH_PAGE = "wallet/take_cash/page"

    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun fetchTakeCashPage(callback: PendantResultCallback<TakeCashPage>) {
        val url = LuckyCatConfigManager.getInstance().apiBaseUrl + TAKE_CASH_PAGE
        ThreadPlus.submitRunnable {
            try {
                // An empty body is treated like no answer, so it ends as -1 with "network error".
                val json = LuckyCatConfigManager.getInstance().requestGet(20480, url)
                    ?.content?.takeIf { it.isNotEmpty() }?.let { JSONObject(it) }
                // A missing answer gets the code -1.
                val code = json?.let { ResponseUtils.getIntErrorCode(it) } ?: -1
                val data = json?.optJSONObject("data")
                if (json == null || code != 0 || data == null) {
                    val msg = json?.let { ResponseUtils.getMessage(it) } ?: "network error"
                    // A code of 0 without data is still reported as an error, as -1, so onError
                    // never receives 0; for example, {"code":0} with no data gives onError(-1, its
                    // message).
                    mainHandler.post { callback.onError(if (code == 0) -1 else code, msg) }
                    return@submitRunnable
                }
                val page = TakeCashPage.fromJson(data)
                mainHandler.post { callback.onSuccess(page) }
            } catch (t: Throwable) {
                // Also catches JSON that cannot be parsed and any failure inside
                // TakeCashPage.fromJson.
                Logger.e(TAG, "take cash page failed", t)
                mainHandler.post { callback.onError(-1, t.message) }
            }
        }
    }
}
