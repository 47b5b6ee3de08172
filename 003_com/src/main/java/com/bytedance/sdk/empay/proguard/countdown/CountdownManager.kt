/*
 * Runs a one-second countdown for a screen and reports the remaining time to a listener as a
 * localized mm:ss string. startCountdown creates a CountdownTicker, which forwards ticks and the
 * finish to dispatchTick and dispatchFinish. Time updates are sent only while active is set, and
 * nothing is reported once the context is no longer a live activity. At the finish, a one-button
 * dialog appears unless the callback center holds a pay result with code 0. A CountdownFinishEvent
 * is posted either way. stop cancels the ticker and dismisses the dialog.
 */
package com.bytedance.sdk.empay.proguard.countdown

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.view.View
import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.android.ttcjpaysdk.base.framework.event.CountdownFinishEvent
import com.bytedance.sdk.empay.proguard.dialog.CommonDialog
import com.bytedance.sdk.empay.proguard.dialog.DialogHelper
import com.bytedance.sdk.empay.proguard.event.EventBus
import com.bytedance.sdk.empay.proguard.util.dismissDialogSafely
import com.bytedance.sdk.empay.proguard.util.isActivityAlive
import com.alralin.empay.R
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.TimeZone

class CountdownManager(private val context: Context?) {
    private var timer: CountdownTicker? = null
    var listener: CountdownListener? = null
    private var dialog: CommonDialog? = null
    private var active = false // 是否为active计时器

    class CountdownTicker(
        millisInFuture: Long,
        countDownInterval: Long,
        countdownManager: CountdownManager
    ) : CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * Held weakly so a pending timer does not keep the manager and its context reachable;
         * callbacks arriving after collection are dropped.
         */
        private val managerRef: WeakReference<CountdownManager> = WeakReference(countdownManager)
        override fun onTick(millisUntilFinished: Long) {
            val manger = managerRef?.get()
            manger?.dispatchTick(millisUntilFinished)
        }

        override fun onFinish() {
            val manager = managerRef?.get()
            manager?.dispatchFinish()
        }
    }

    /**
     * millis is in seconds, so 90 becomes a 90000 ms timer ticking every 1000 ms. Calling this
     * while a timer exists only changes active, and zero or negative input starts nothing.
     */
    fun startCountdown(millis: Long, active: Boolean) {
        this.active = active
        if (millis > 0 && timer == null) {
            timer = CountdownTicker(millis * 1000, 1000, this)
            timer?.start()
        }
    }

    @SuppressLint("SimpleDateFormat")
    private fun formatRemainingTime(context: Context?, time: Long): String {
        // Formatting in GMT makes the millisecond count read as a duration, so 90000 prints as
        // 01:30. Without a context or its resources the result is an empty string.
        val format = SimpleDateFormat("mm:ss")
        format.timeZone = TimeZone.getTimeZone("GMT+00:00")
        return context?.resources?.getString(R.string.cj_pay_remaining_time, format.format(time))
            ?: ""
    }

    fun stop() {
        timer?.cancel()
        dialog?.let {
            dismissDialogSafely(it)
        }
        // Clearing the ticker lets a later startCountdown create a new one.
        timer = null
    }

    private fun dispatchTick(millisUntilFinished: Long) {
        // The early return leaves the whole method, and runCatching swallows exceptions from the
        // listener or the formatting.
        runCatching {
            if (!isActivityAlive(this@CountdownManager.context)) {
                return
            }
            if (active) {
                listener?.onTimeUpdate(formatRemainingTime(context, millisUntilFinished))
            }
        }
    }

    private fun dispatchFinish() {
        runCatching {
            if (!isActivityAlive(this@CountdownManager.context)) {
                return
            }
            if (active) {
                // Sends a final 00:00 update before the finish handling.
                listener?.onTimeUpdate(formatRemainingTime(context, 0L))
            }
            if (CJPayCallBackCenter.getInstance()
                    .getPayResult() == null || CJPayCallBackCenter.getInstance()
                    .getPayResult()?.code != 0
            ) {
                showFinishDialog()
            }
            EventBus.post(CountdownFinishEvent())
        }
    }

    private fun showFinishDialog() {
        if (!isActivityAlive(this@CountdownManager.context)) {
            return
        }
        // The callback center's block dialog is shown in addition to this class's own dialog.
        if (CJPayCallBackCenter.getInstance()
                .getBlockDialog() != null
        ) {
            CJPayCallBackCenter.getInstance().getBlockDialog()
                ?.showBlockDialog(context as Activity, false, null)
        }
        // Built once and reused on later finishes. Its button dismisses the dialog and then calls
        // onConfirm.
        if (dialog == null) {
            val act = this.context as Activity
            dialog = DialogHelper.createDialog(
                DialogHelper.createParams(act)
                    .setTitle(
                        act.resources.getString(
                            R.string.cj_pay_time_countdown_finish_dialog_title
                        )
                    )
                    .setSingleText(
                        act.resources.getString(R.string.cj_pay_i_know)
                    ).setSingleClickListener(View.OnClickListener {
                        dialog?.dismiss()
                        listener?.onConfirm()
                    }).setWidth(270).setHeight(107)
            )
        }
        dialog?.show()
        listener?.onDialogShown()
    }

    interface CountdownListener {
        fun onTimeUpdate(time: String)
        fun onConfirm()
        fun onDialogShown()
    }
}
