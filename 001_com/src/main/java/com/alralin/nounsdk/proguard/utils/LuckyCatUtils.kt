package com.alralin.nounsdk.proguard.utils

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.bytedance.ug.sdk.luckycat.api.model.ToastContent
import com.bytedance.ug.sdk.luckycat.api.utils.Constants
import com.bytedance.ug.sdk.luckycat.impl.browser.LuckyCatBrowserActivity
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import org.json.JSONObject

/**
 * Small helpers of the task center: opening its schemas, the common URL parameters, and reading
 * the reward payloads (result code, toast, money type) the task server returns.
 */
object LuckyCatUtils {

    /** Money types of RewardMoney: coins and cash. */
    const val MONEY_TYPE_UNKNOWN = 0
    const val MONEY_TYPE_GOLD = 1
    const val MONEY_TYPE_RMB = 2

    /**
     * Opens a task-center schema (sslocal://polaris/webview?url=...) or a plain http(s) URL in the
     * SDK browser. Returns false when there is no page to open.
     */
    @JvmStatic
    fun openUrl(context: Context?, schema: String?, hideStatusBar: Boolean): Boolean {
        if (context == null || TextUtils.isEmpty(schema)) return false
        val uri = Uri.parse(schema)
        val isHttp = "http".equals(uri.scheme, true) || "https".equals(uri.scheme, true)
        val url = if (isHttp) schema!! else uri.getQueryParameter(Constants.KEY_QUERY_URL)
        if (url.isNullOrEmpty()) {
            Logger.d("LuckyCatUtils", "no url in schema $schema")
            return false
        }
        val hide = if (isHttp) hideStatusBar
        else uri.getQueryParameter(Constants.KEY_HIDE_STATUS_BAR)?.let { it == "1" } ?: hideStatusBar
        LuckyCatBrowserActivity.start(context, url, hide)
        return true
    }

    /** The page URL with the host's and the task center's common parameters appended. */
    @JvmStatic
    fun dealCommonParam(url: String): String {
        if (TextUtils.isEmpty(url)) return url
        return LuckyCatConfigManager.getInstance().appendCommonParams(url, true)
    }

    /**
     * Keeps the first value of each query parameter, e.g. "a?x=1&y=2&x=3" gives "a?x=1&y=2".
     */
    @JvmStatic
    fun removeDuplicateParams(url: String): String {
        val q = url.indexOf('?')
        if (q < 0) return url
        val fragment = url.indexOf('#', q).let { if (it < 0) "" else url.substring(it) }
        val query = url.substring(q + 1, url.length - fragment.length)
        val seen = HashSet<String>()
        val kept = query.split('&').filter { part ->
            part.isNotEmpty() && seen.add(part.substringBefore('='))
        }
        return url.substring(0, q) + (if (kept.isEmpty()) "" else "?" + kept.joinToString("&")) + fragment
    }

    /** The task server's result_code (0 when absent). */
    @JvmStatic
    fun getResultCode(data: JSONObject?): Int = data?.optInt("result_code", 0) ?: 0

    /**
     * The toast of a reward answer: its "toast" object, else the answer's own fields. Null when
     * there is no title to show.
     */
    @JvmStatic
    fun parseToastContent(data: JSONObject?): ToastContent? {
        if (data == null) return null
        val toast = data.optJSONObject("toast") ?: data
        val title = toast.optString("title", toast.optString("toast_title"))
        if (title.isEmpty()) return null
        return ToastContent(
            toast.optString("image_url"),
            toast.optInt("image_type", ToastContent.TOAST_IMAGE_TYPE_1),
            title,
            toast.optString("sub_title", toast.optString("toast_title_sub")),
            toast.optInt("display_time", ToastContent.TOAST_DISPLAY_TIME_SHORT)
        )
    }

    /** Like parseToastContent, but always a toast: the reward amount when the answer has no title. */
    @JvmStatic
    fun toToastContent(data: JSONObject): ToastContent {
        parseToastContent(data)?.let { return it }
        val amount = data.optInt("amount", data.optInt("reward_amount"))
        val type = data.optString("reward_type", "gold")
        val title = if (amount <= 0) "" else if (type == "rmb") "+%.2f".format(amount / 100.0) else "+$amount"
        return ToastContent(null, ToastContent.TOAST_IMAGE_TYPE_1, title, null, ToastContent.TOAST_DISPLAY_TIME_SHORT)
    }

    /** "gold" -> coins, "rmb"/"cash" -> cash, anything else unknown. */
    @JvmStatic
    fun parseMoneyType(key: String?): Int = when (key) {
        "gold" -> MONEY_TYPE_GOLD
        "rmb", "cash" -> MONEY_TYPE_RMB
        else -> MONEY_TYPE_UNKNOWN
    }
}
