/*
 * Shows a dialog-styled activity reporting a failed withdrawal. The companion's startActivity
 * packs the amount, reason texts, ad slot, task key and dialog name into extras, and onCreate
 * reads them back to fill the screen. Show, close and main-button clicks go to PopupTracker under
 * the dialog name. When both an ad slot and a task key are present, the main button plays a
 * rewarded video tied to the task and finishes once it closes; otherwise it finishes at once. Back
 * presses and outside touches are ignored, so the close view and the main button are the only ways
 * out.
 */
package com.bytedance.ug.sdk.luckycat.impl.wallet.dialog

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.ug.sdk.luckycat.api.view.IEventListener
import com.bytedance.ug.sdk.luckycat.api.view.IExposeView
import com.bytedance.ug.sdk.luckycat.impl.act.BaseActivity
import com.bytedance.ug.sdk.luckycat.impl.dialog.PopupTracker
import com.bytedance.ug.sdk.luckycat.impl.widget.CountDownView
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.ad.CommonAdLoader
import com.alralin.nounsdk.proguard.ad.RewardTaskCallback
import com.alralin.nounsdk.proguard.money.MoneyFormatter
import org.json.JSONObject

class WithDrawFailDialogActivity : BaseActivity(), IExposeView {
    /**
     * This class never assigns it, so the show event is sent only if something sets it before
     * onCreate.
     */
    override var mEventListener: IEventListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.alralin_luckycat_dialog_withdraw_fail)
        setFinishOnTouchOutside(false)
        // The portrait lock is requested only below Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        mEventListener?.onEvent("show", null)
        // -1 marks a missing extra. Zero counts as valid and is shown, for example
        // MoneyFormatter.format(0).
        val amount = intent?.getIntExtra("amount", -1) ?: -1
        if (amount >= 0) {
            showAmount(amount)
        } else {
            // finish only schedules closing, so the rest of the setup and the show report still
            // run.
            finish()
        }

        // A missing reason or sub-reason shows as empty text.
        findViewById<TextView>(R.id.tv_reason).text = intent?.getStringExtra("reason") ?: ""
        findViewById<TextView>(R.id.tv_reason_sub).text = intent?.getStringExtra("sub_reason") ?: ""
        findViewById<CountDownView>(R.id.alralin_dialog_withdraw_close)?.setOnClickListener {
            finish()
            val name = intent?.getStringExtra("dialog_name") ?: ""
            // The close click is reported after finish has been requested.
            PopupTracker.reportPopupClick(name, "close")
        }

        val rit = intent?.getStringExtra("rit")
        val adTaskKey = intent?.getStringExtra("ad_task_key")
        // The ad label replaces the OK label only when both values are non-empty.
        if (!rit.isNullOrEmpty() && !adTaskKey.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_ad)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_ok)?.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_ad)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_ok)?.visibility = View.VISIBLE
        }

        // With an ad slot and task key the button plays a rewarded video first; otherwise it just closes.
        findViewById<FrameLayout>(R.id.fl_btn).setOnClickListener {
            val name = intent?.getStringExtra("dialog_name") ?: ""
            PopupTracker.reportPopupClick(name, "main_btn")
            if (!rit.isNullOrBlank() && !adTaskKey.isNullOrBlank()) {
                CommonAdLoader.showExcitingVideoAdWithTask(this@WithDrawFailDialogActivity, CommonAdLoader.ExcitingVideoAdRequest(rit, "withdraw_fail"), adTaskKey, null, false, object : RewardTaskCallback() {
                    // The dialog stays open until the video task closes, then finishes whatever
                    // success is.
                    override fun onTaskClose(success: Boolean, result: JSONObject?) {
                        super.onTaskClose(success, result)
                        this@WithDrawFailDialogActivity.finish()
                    }
                })
            } else {
                // Without an ad slot and task key, the main button simply closes the dialog.
                finish()
            }
        }

        val name = intent?.getStringExtra("dialog_name") ?: ""
        // The show report fires once per onCreate, even on the path where the amount was invalid.
        PopupTracker.reportPopupShow(name)
    }

    companion object WithDrawFailLauncher {

        fun startActivity(context: Context, amount: Int, reason: String, subReason: String, adRit: String, adTaskKey: String, dialogName: String) {
            // Any Throwable thrown while building or launching the intent is swallowed, so a
            // failed launch goes unnoticed by the caller.
            try {
                val intent = Intent(context, WithDrawFailDialogActivity::class.java)
                intent.putExtra("amount", amount)
                intent.putExtra("reason", reason)
                intent.putExtra("sub_reason", subReason)
                intent.putExtra("rit", adRit)
                intent.putExtra("ad_task_key", adTaskKey)
                intent.putExtra("dialog_name", dialogName)
                // NEW_TASK lets a context that is not an activity start this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (e: Throwable) {
            }
        }
    }

    private fun showAmount(amount: Int) {
        findViewById<TextView>(R.id.alralin_dialog_withdraw_money_text)?.text = MoneyFormatter.format(amount)
    }

    override fun onBackPressed() {
        // Does not call super, so the back key never closes the dialog.
        return
    }

}
