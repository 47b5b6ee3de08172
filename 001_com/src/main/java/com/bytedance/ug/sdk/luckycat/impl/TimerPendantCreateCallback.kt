/*
 * Completes the timer-pendant request from LuckyCatServiceImpl.createPendantView once the timer
 * task info fetch answers. On success it requires an Activity context, builds a
 * ShortPlayTimerPendantView, registers it with RefreshDispatcher, binds the fetched model and
 * config, and sets a completion hook that opens the timer red-packet dialog. Failures reach the
 * caller's callback as -100 (no activity), -3 (build error) or -2 (fetch error).
 */
package com.bytedance.ug.sdk.luckycat.impl

import android.content.Context

import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantViewCreatedCallback
import com.bytedance.ug.sdk.luckycat.api.new_pendant.PendantConfig
import com.bytedance.ug.sdk.luckycat.api.new_pendant.TimerPendantConfig
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_pendant.ShortPlayTimerPendantView
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_pendant.ShortPlayTimerTaskModel
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_red_packet.TimerRedPacketDialogActivity
import com.bytedance.ug.sdk.luckycat.utils.ContextUtils
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.et.RefreshDispatcher
import com.alralin.nounsdk.proguard.callback.ResultCallback
import com.alralin.nounsdk.proguard.callback.PendantResultCallback

import java.lang.reflect.Type

/**
 * type is stored only so onError can log which pendant failed.
 */
class TimerPendantCreateCallback<T : IPendantView?> (
    private val context: Context,
    private val callback: IPendantViewCreatedCallback<T>,
    private val config: PendantConfig,
    private val type: Type
) : PendantResultCallback<ShortPlayTimerTaskModel> {
    private val TAG = "LuckyCatServiceImpl"

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(result: ShortPlayTimerTaskModel) {
        // 必须是Activity的Context
        if (ContextUtils.getActivity(context) == null) {
            // Checked before any view is built, so nothing gets registered with RefreshDispatcher
            // when there is no activity.
            callback.onFailed(-100, "need activity context")
            return
        }

        try {
            val view = ShortPlayTimerPendantView(context)
            RefreshDispatcher.register(view)
            // The nullable cast holds because createPendantView creates this callback only after
            // confirming the config is a TimerPendantConfig.
            view.bindModel(result, config as TimerPendantConfig?)

            view.setTimerCompletionCallback(object: ResultCallback<Any> {
                override fun onResult(data: Any?, code: Int, message: String?) {
                    Logger.d(TAG, "timer task done, should show red packet.")
                    // The activity is looked up again when the timer completes and skipped if
                    // destroyed or finishing, since the timer can end after the screen has closed.
                    ContextUtils.getActivity(context)?.also { ctx ->
                        if (!ctx.isDestroyed && !ctx.isFinishing) {
                            TimerRedPacketDialogActivity.start(ctx, result)
                        }
                    }
                }
            })

            // Because T is erased, this cast checks nothing at runtime; the catch mainly handles
            // exceptions from building, registering or binding the view, all reported as -3.
            callback.onSuccess(view as T)
        } catch (t: Throwable) {
            Logger.d(TAG, "cast class failed, msg = ${t.message}")
            callback.onFailed(-3, "cast class failed.")
        }
    }

    override fun onError(code: Int, message: String?) {
        Logger.d(TAG, "create pendant view failed, type = $type, errCode = $code, errMsg = $message")
        // The fetch's own code and message are folded into the message text of a -2 failure.
        callback.onFailed(-2, "errCode = $code, errMsg = $message")
    }
}
