package com.alralin.nounsdk.proguard.pendant

import android.os.Handler
import android.os.Looper
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.callback.IGetRewardOneTimeCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IRewardChangeListener
import com.bytedance.ug.sdk.luckycat.api.callback.UserLevel
import com.bytedance.ug.sdk.luckycat.api.utils.Constants
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.ResponseUtils
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The user's wallet as the reward server last reported it (gold, cash in fen and level), and the
 * listeners told of every new balance. A fetch without force answers from the cache when there is
 * one; answers and listeners run on the main thread.
 */
object TaskStateSwitchMap {
    private const val TAG = "TaskStateSwitchMap"

    @Volatile
    var cachedReward: CurrentRewardData? = null
        private set

    private val listeners = CopyOnWriteArrayList<IRewardChangeListener>()
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun fetchReward(callback: IGetRewardOneTimeCallback?) = fetchReward(false, callback)

    @JvmStatic
    fun fetchReward(force: Boolean, callback: IGetRewardOneTimeCallback?) {
        val cached = cachedReward
        if (!force && cached != null) {
            mainHandler.post { callback?.onSuccess(cached) }
            return
        }
        val url = LuckyCatConfigManager.getInstance().apiBaseUrl + Constants.WALLET_INFO
        ThreadPlus.submitRunnable {
            val json = try {
                LuckyCatConfigManager.getInstance().requestGet(20480, url)
                    ?.content?.takeIf { it.isNotEmpty() }?.let { JSONObject(it) }
            } catch (t: Throwable) {
                Logger.e(TAG, "wallet request failed", t)
                null
            }
            val data = json?.optJSONObject("data")
            val code = json?.let { ResponseUtils.getIntErrorCode(it) } ?: 90002
            if (json == null || code != 0 || data == null) {
                mainHandler.post { callback?.onFailed(code, json?.let { ResponseUtils.getMessage(it) } ?: "network error") }
                return@submitRunnable
            }
            val reward = CurrentRewardData(
                data.optInt("gold"),
                data.optInt("rmb"),
                data.optJSONObject("user_level")?.let { UserLevel.fromJson(it) }
            )
            mainHandler.post {
                update(reward)
                callback?.onSuccess(reward)
            }
        }
    }

    /** A new balance (from a fetch or a reward just paid): cached and told to every listener. */
    @JvmStatic
    fun update(reward: CurrentRewardData) {
        cachedReward = reward
        listeners.forEach { it.notifyRewardChange(reward) }
    }

    /** With [notifyNow], the listener hears the cached balance at once (when there is one). */
    @JvmStatic
    fun addTaskStateChangeListener(listener: IRewardChangeListener, notifyNow: Boolean) {
        listeners.addIfAbsent(listener)
        val cached = cachedReward
        if (notifyNow && cached != null) {
            listener.notifyRewardChange(cached)
        }
    }

    @JvmStatic
    fun removeTaskStateChangeListener(listener: IRewardChangeListener) {
        listeners.remove(listener)
    }
}
