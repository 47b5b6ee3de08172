/*
 * Fetches a page's list of pendant widget keys from the server, then builds the matching pendant
 * views through RewardSDK. fetchPageSettings sends the page key as a post from inside a ThreadPlus
 * runnable, and reports either a string list or a bare failure back through
 * ThreadPlus.runInUIThread. createPendants maps each key to a config and a per-type creation
 * callback. All of those callbacks share one countdown, one result map and one refreshable list.
 * Whichever callback, or unknown key, brings the countdown to zero delivers the views to
 * PendantRefreshCallback.onUpdate, ordered by the requested keys.
 */
package com.alralin.nounsdk.proguard.config

import android.app.Activity
import com.bytedance.alralin.reward.api.RewardSDK
import com.bytedance.sdk.dp.utils.UIUtil
import com.bytedance.ug.sdk.luckycat.api.new_pendant.CashSignInPendantConfig
import com.bytedance.ug.sdk.luckycat.api.new_pendant.ICashSignInPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.ILevelPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.ILevelUpPendant
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantViewCreatedCallback
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IRefreshable
import com.bytedance.ug.sdk.luckycat.api.new_pendant.ISigninPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.ITimerPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IWalletPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IWxPendant
import com.bytedance.ug.sdk.luckycat.api.new_pendant.LevelPendantConfig
import com.bytedance.ug.sdk.luckycat.api.new_pendant.LevelUpPendantConfig
import com.bytedance.ug.sdk.luckycat.api.new_pendant.PendantConfig
import com.bytedance.ug.sdk.luckycat.api.new_pendant.PendantStyle
import com.bytedance.ug.sdk.luckycat.api.new_pendant.TimerPendantConfig
import com.bytedance.ug.sdk.luckycat.api.new_pendant.WalletPendantConfig
import com.bytedance.ug.sdk.luckycat.api.new_pendant.WxPendantConfig
import com.bytedance.ug.sdk.luckycat.api.view.IEventListener
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.alralin.nounsdk.proguard.network.ApiResponse
import com.alralin.nounsdk.proguard.network.NounNetworkHelper
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object PagePendantLoader {
    /**
     * Only wraps taskKey as page_key. The request itself runs inside the ThreadPlus runnable, so
     * this returns before any callback fires.
     */
    fun fetchPageSettings(taskKey: String, callback: StringListCallback) {
        val requestBody = JSONObject()
        requestBody.put("page_key", taskKey)
        ThreadPlus.submitRunnable {
            requestPageSettings(requestBody, callback)
        }
    }

    private fun requestPageSettings(body: JSONObject, callback: StringListCallback) {
        // The response is checked in this order: empty content, JSON parse, success flag, data,
        // task key array. Every branch below posts exactly one callback call through
        // runInUIThread.
        val apiResponse = NounNetworkHelper.executePost3(20480, NounNetworkHelper.buildUrl("/sp/api/init/page_settings"), body, null)
        // Empty content is the no-response case. Like the other failure paths it ends in
        // onFailure, so the caller cannot tell the cases apart.
        if (!apiResponse.content.isEmpty()) {
            // Content that is not a JSON object is reported as a failure.
            val raw = try {
                JSONObject(apiResponse.content)
            } catch (e: JSONException) {
                ThreadPlus.runInUIThread { notifyRequestFailed(callback) }
                return
            }
            // The parsed wrapper decides success. A JSON object that parses but reports failure
            // reaches the same onFailure as malformed content.
            val parsed = ApiResponse.Parser.parse(raw)
            if (parsed.isSuccess()) {
                val resultData = parsed.data
                // A successful response with no data is reported as a failure.
                if (resultData != null) {
                    val taskKeys = resultData.optJSONArray("widget_task_keys")
                    // A missing widget_task_keys counts as failure, and so does a value that is
                    // not an array, since optJSONArray yields null then. An empty array still
                    // reaches onSuccess, with an empty list.
                    if (taskKeys == null) {
                        ThreadPlus.runInUIThread { notifyEmptyTasks(callback) }
                    } else {
                        ThreadPlus.runInUIThread { deliverTaskKeys(taskKeys, callback) }
                    }
                } else {
                    ThreadPlus.runInUIThread { notifyRequestFailed(callback) }
                }
            } else {
                ThreadPlus.runInUIThread { notifyRequestFailed(callback) }
            }
        } else {
            ThreadPlus.runInUIThread { notifyNoResponse(callback) }
        }
    }

    /**
     * Copies the keys in array order. Each entry must be a JSON string because the element is
     * cast, and onSuccess is called only after every entry has been converted.
     */
    private fun deliverTaskKeys(taskKeysJson: JSONArray, callback: StringListCallback) {
        val list = mutableListOf<String>()
        for (i in 0 until taskKeysJson.length()) {
            list.add(taskKeysJson[i] as String)
        }
        callback.onSuccess(list)
    }

    /**
     * The three notify methods differ only by name; each calls onFailure with no detail.
     */
    private fun notifyEmptyTasks(callback: StringListCallback) {
        callback.onFailure()
    }

    private fun notifyRequestFailed(callback: StringListCallback) {
        callback.onFailure()
    }

    private fun notifyNoResponse(callback: StringListCallback) {
        callback.onFailure()
    }

    /**
     * Nothing is reported for a null activity. An empty key list also produces no onUpdate,
     * because the countdown starts at zero and no branch ever decrements it.
     */
    fun createPendants(activity: Activity?, enterFrom: String, pendantKeys: List<String>, callback: PendantRefreshCallback) {
        // Shared by all creation callbacks; the result is delivered once every key has finished
        val pendantsProcessed = Ref.IntRef()
        // The countdown starts at the number of keys, duplicates included, so each key must
        // decrement it exactly once, through an SDK callback or the else branch, for onUpdate to
        // fire. Example: keys wallet, foo, sign_in start it at 3. foo drops it to 2 at once, the
        // two SDK callbacks take it to 1 and then 0, and the one reaching 0 delivers.
        pendantsProcessed.element = pendantKeys.size
        // Keyed by the fixed key each callback writes. A failed creation leaves no entry, so that
        // view is simply missing from the result.
        val collectedPendants = mutableMapOf<String, IPendantView?>()
        // Only the exp_video_total and wx_video_total callbacks add to this list; it is passed to
        // onUpdate as is.
        val refreshables = mutableListOf<IRefreshable>()
        
        if (activity == null) {
            return
        }

        for (key in pendantKeys) {
            // Each branch string must match the key its callback writes into collectedPendants, or
            // collectPendants will not find the view.
            when (key) {
                "wallet" -> {
                    // dp2px converts 33 dp to pixels; the wallet and level pendants share this
                    // size and the dark style.
                    RewardSDK.createPendantView(
                        WalletPendantConfig(
                            activity,
                            UIUtil.dp2px(33F),
                            PendantStyle.DARK,
                            enterFrom,
                            BootSettings.abConfig.rewardAdPreloadConfig.walletEnable
                        ),
                        WalletPendantCallback(collectedPendants, pendantsProcessed, callback, pendantKeys, refreshables)
                    )
                }
                "level" -> {
                    RewardSDK.createPendantView(
                        LevelPendantConfig(
                            activity,
                            UIUtil.dp2px(33F),
                            PendantStyle.DARK,
                            enterFrom,
                            BootSettings.abConfig.rewardAdPreloadConfig.walletEnable
                        ),
                        LevelPendantCallback(collectedPendants, pendantsProcessed, callback, pendantKeys, refreshables)
                    )
                }
                "timer_redpack" -> {
                    RewardSDK.createPendantView(
                        TimerPendantConfig(activity, BootSettings.abConfig.rewardAdPreloadConfig.timerEnable),
                        TimerPendantCallback(collectedPendants, pendantsProcessed, callback, pendantKeys, refreshables)
                    )
                }
                "sign_in" -> {
                    // The plain PendantConfig carries only the activity; unlike the other
                    // branches, no enable flag or enterFrom is passed.
                    RewardSDK.createPendantView(PendantConfig(activity), SigninPendantCallback(collectedPendants, pendantsProcessed, callback, pendantKeys, refreshables))
                }
                "sp_cash_sign_in" -> {
                    RewardSDK.createPendantView(CashSignInPendantConfig(activity, BootSettings.abConfig.rewardAdPreloadConfig.cashSigninEnable), CashSignInPendantCallback(collectedPendants, pendantsProcessed, callback, pendantKeys, refreshables))
                }
                "exp_video_total" -> {
                    RewardSDK.createPendantView(
                        LevelUpPendantConfig(activity, enterFrom),
                        LevelUpPendantCallback(collectedPendants, refreshables, pendantsProcessed, callback, pendantKeys)
                    )
                }
                "wx_video_total" -> {
                    RewardSDK.createPendantView(
                        WxPendantConfig(activity, enterFrom, BootSettings.abConfig.rewardAdPreloadConfig.wxEnable),
                        WxPendantCallback(collectedPendants, refreshables, pendantsProcessed, callback, pendantKeys)
                    )
                }
                else -> {
                    // Unrecognised keys count as done straight away. If the last pending key is
                    // unknown and all SDK callbacks have already returned, delivery happens here,
                    // inside the loop.
                    pendantsProcessed.element--
                    if (pendantsProcessed.element == 0) {
                        callback.onUpdate(collectPendants(pendantKeys, collectedPendants), refreshables)
                    }
                }
            }
        }
    }

    /**
     * Walks the requested keys rather than the map, so the output follows request order, not
     * completion order. Keys without a view are skipped, and a key listed twice yields its view
     * twice.
     */
    private fun collectPendants(widgetKeys: List<String>, viewMap: Map<String, IPendantView?>): MutableList<IPendantView> {
        val pendantViews = mutableListOf<IPendantView>()
        for (key in widgetKeys) {
            val view = viewMap[key]
            if (view != null) {
                pendantViews.add(view)
            }
        }
        return pendantViews
    }

    /**
     * Every callback class follows one pattern. Success stores the view under a fixed key, success
     * and failure both decrement the shared countdown, and whichever call brings it to zero builds
     * and delivers the result.
     */
    class TimerPendantCallback(
        private var resultMap: MutableMap<String, IPendantView?>,
        private val remaining: Ref.IntRef,
        private val callback: PendantRefreshCallback,
        private val widgetKeys: List<String>,
        private val refreshables: MutableList<IRefreshable>
    ) : IPendantViewCreatedCallback<ITimerPendantView> {
        override fun onSuccess(pendantView: ITimerPendantView) {
            handleTimerPendant(pendantView)
        }

        /**
         * Failure only decrements; code and message are dropped, so in the result a failed pendant
         * looks the same as an unknown key.
         */
        override fun onFailed(code: Int, message: String?) {
            remaining.element--
            if (remaining.element == 0) {
                val collected = collectPendants(widgetKeys, resultMap)
                callback.onUpdate(collected, refreshables)
            }
        }

        private fun handleTimerPendant(view: ITimerPendantView) {
            // Stored before decrementing so that, if this is the final callback, the view is
            // already in the map when the result is collected.
            resultMap["timer_redpack"] = view
            remaining.element--
            if (remaining.element == 0) {
                val collected = collectPendants(widgetKeys, resultMap)
                callback.onUpdate(collected, refreshables)
            }
        }
    }

    class LevelPendantCallback(
        private var resultMap: MutableMap<String, IPendantView?>,
        private val remaining: Ref.IntRef,
        private val callback: PendantRefreshCallback,
        private val widgetKeys: List<String>,
        private val refreshables: MutableList<IRefreshable>
    ) : IPendantViewCreatedCallback<ILevelPendantView> {
        override fun onSuccess(pendantView: ILevelPendantView) {
            handleLevelPendant(pendantView)
        }

        override fun onFailed(code: Int, message: String?) {
            remaining.element--
            if (remaining.element == 0) {
                val collected = collectPendants(widgetKeys, resultMap)
                callback.onUpdate(collected, refreshables)
            }
        }

        private fun handleLevelPendant(view: ILevelPendantView) {
            // Same order as the timer callback: the view goes into the map before the countdown
            // can reach zero.
            resultMap["level"] = view
            remaining.element--
            if (remaining.element == 0) {
                val collected = collectPendants(widgetKeys, resultMap)
                callback.onUpdate(collected, refreshables)
            }
        }
    }

    class WalletPendantCallback(
        private var resultMap: MutableMap<String, IPendantView?>,
        private val remaining: Ref.IntRef,
        private val callback: PendantRefreshCallback,
        private val widgetKeys: List<String>,
        private val refreshables: MutableList<IRefreshable>
    ) : IPendantViewCreatedCallback<IWalletPendantView> {
        override fun onSuccess(pendantView: IWalletPendantView) {
            handleWalletPendant(pendantView)
        }

        override fun onFailed(code: Int, message: String?) {
            remaining.element--
            if (remaining.element == 0) {
                val collected = collectPendants(widgetKeys, resultMap)
                callback.onUpdate(collected, refreshables)
            }
        }

        private fun handleWalletPendant(view: IWalletPendantView) {
            // The key wallet must stay equal to the createPendants branch string for the view to
            // be collected.
            resultMap["wallet"] = view
            remaining.element--
            if (remaining.element == 0) {
                val collected = collectPendants(widgetKeys, resultMap)
                callback.onUpdate(collected, refreshables)
            }
        }
    }

    /**
     * Differs from the timer, level, wallet and cash sign-in callbacks in two ways: it takes
     * refreshables as its second argument, and it adds its view to that list on success.
     */
    class LevelUpPendantCallback(
        private var resultMap: MutableMap<String, IPendantView?>,
        private val refreshables: MutableList<IRefreshable>,
        private val remaining: Ref.IntRef,
        private val callback: PendantRefreshCallback,
        private val widgetKeys: List<String>
    ) : IPendantViewCreatedCallback<ILevelUpPendant> {
        override fun onSuccess(pendantView: ILevelUpPendant) {
            handleLevelUpPendant(pendantView)
        }

        override fun onFailed(code: Int, message: String?) {
            remaining.element--
            if (remaining.element == 0) {
                val collected = collectPendants(widgetKeys, resultMap)
                callback.onUpdate(collected, refreshables)
            }
        }

        private fun handleLevelUpPendant(view: ILevelUpPendant) {
            resultMap["exp_video_total"] = view
            // Added before the decrement, so a final success includes this view in the
            // refreshables passed to onUpdate.
            refreshables.add(view)
            remaining.element--
            if (remaining.element == 0) {
                val collected = collectPendants(widgetKeys, resultMap)
                callback.onUpdate(collected, refreshables)
            }
        }
    }

    class WxPendantCallback(
        private var resultMap: MutableMap<String, IPendantView?>,
        private val refreshables: MutableList<IRefreshable>,
        private val remaining: Ref.IntRef,
        private val callback: PendantRefreshCallback,
        private val widgetKeys: List<String>
    ) : IPendantViewCreatedCallback<IWxPendant> {
        override fun onSuccess(pendantView: IWxPendant) {
            handleWxPendant(pendantView)
        }

        override fun onFailed(code: Int, message: String?) {
            remaining.element--
            if (remaining.element == 0) {
                val collected = collectPendants(widgetKeys, resultMap)
                callback.onUpdate(collected, refreshables)
            }
        }

        private fun handleWxPendant(view: IWxPendant) {
            resultMap["wx_video_total"] = view
            // As with the level-up callback, the view joins refreshables before the countdown
            // step, so a final success includes it.
            refreshables.add(view)
            remaining.element--
            if (remaining.element == 0) {
                val collected = collectPendants(widgetKeys, resultMap)
                callback.onUpdate(collected, refreshables)
            }
        }
    }

    class CashSignInPendantCallback(
        private var resultMap: MutableMap<String, IPendantView?>,
        private val remaining: Ref.IntRef,
        private val callback: PendantRefreshCallback,
        private val widgetKeys: List<String>,
        private val refreshables: MutableList<IRefreshable>
    ) : IPendantViewCreatedCallback<ICashSignInPendantView> {
        override fun onSuccess(cashSignInPendantView: ICashSignInPendantView) {
            handleCashSignInPendant(cashSignInPendantView)
        }

        override fun onFailed(code: Int, message: String?) {
            remaining.element--
            if (remaining.element == 0) {
                val collected = collectPendants(widgetKeys, resultMap)
                callback.onUpdate(collected, refreshables)
            }
        }

        private fun handleCashSignInPendant(view: ICashSignInPendantView) {
            // The key sp_cash_sign_in must match the createPendants branch string; this callback
            // does not touch refreshables.
            resultMap["sp_cash_sign_in"] = view
            remaining.element--
            if (remaining.element == 0) {
                val collected = collectPendants(widgetKeys, resultMap)
                callback.onUpdate(collected, refreshables)
            }
        }
    }

    /**
     * Holds refreshables as a read-only List, so it passes the shared list along but never adds to
     * it.
     */
    class SigninPendantCallback(
        var resultMap: MutableMap<String, IPendantView?>,
        var remaining: Ref.IntRef,
        var callback: PendantRefreshCallback,
        var widgetKeys: List<String>,
        var refreshables: List<IRefreshable>
    ) : IPendantViewCreatedCallback<ISigninPendantView> {
        override fun onSuccess(view: ISigninPendantView) {
            handleSigninPendant(view)
        }

        override fun onFailed(code: Int, message: String?) {
            remaining.element--
            if (remaining.element == 0) {
                callback.onUpdate(collectPendants(widgetKeys, resultMap), refreshables)
            }
        }

        private fun handleSigninPendant(view: ISigninPendantView) {
            resultMap["sign_in"] = view
            remaining.element--
            if (remaining.element == 0) {
                callback.onUpdate(collectPendants(widgetKeys, resultMap), refreshables)
            }
            // The listener is registered after the countdown step. When this is the final
            // callback, onUpdate has already run before the view gets its listener.
            view.registerEventListener(NoOpEventListener())
        }

        /**
         * Empty implementation; every event passed to onEvent is discarded.
         */
        private class NoOpEventListener : IEventListener {
            override fun onEvent(key: String, params: Map<String, String>?) {
            }
        }
    }
}
