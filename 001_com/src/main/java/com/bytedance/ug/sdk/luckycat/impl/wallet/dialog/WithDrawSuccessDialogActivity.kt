/*
 * Runs as a dialog-styled activity that confirms a completed withdrawal. The launcher packs the
 * amount and the withdraw type into the intent. onCreate reads them back, swaps the hint texts for
 * the ALIPAY type, fades in two step rows and finishes the activity three seconds later. It also
 * reports show and close-click tracking events, and it exposes one event listener through the
 * IExposeView contract.
 */
package com.bytedance.ug.sdk.luckycat.impl.wallet.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.ug.sdk.luckycat.api.view.IEventListener
import com.bytedance.ug.sdk.luckycat.api.view.IExposeView
import com.bytedance.ug.sdk.luckycat.impl.act.BaseActivity
import com.bytedance.ug.sdk.luckycat.impl.dialog.PopupTracker
import com.bytedance.ug.sdk.luckycat.impl.widget.CountDownView
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.adcache.SettingsManager
import com.alralin.nounsdk.proguard.money.MoneyFormatter
import com.alralin.nounsdk.proguard.withdraw.WithdrawType

class WithDrawSuccessDialogActivity : BaseActivity(), IExposeView {

    private var withdrawType: WithdrawType = WithdrawType.WX
    private var eventListener: IEventListener? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.alralin_luckycat_dialog_withdraw)
        // Touches outside the dialog do not close it. Together with the empty onBackPressed, this
        // leaves only the close view, the timer or an invalid amount to end the activity.
        setFinishOnTouchOutside(false)
        // Portrait is requested only below API 26 (Android O).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        mEventListener?.onEvent("show", null)
        
        // Only a WithdrawType extra overrides the WX default. This must run before
        // applyWithdrawTypeHints, which reads the field.
        intent?.getSerializableExtra("withdraw_type")?.let { 
            if (it is WithdrawType) {
                withdrawType = it
            }
        }
        applyWithdrawTypeHints()

        // A missing amount falls back to -1 and finishes the activity. Zero still counts as valid
        // and is shown.
        val amount = intent?.getIntExtra("amount", -1) ?: -1
        if (amount >= 0) {
            showAmount(amount)
        } else {
            finish()
        }
        findViewById<CountDownView>(R.id.alralin_dialog_withdraw_close)?.setOnClickListener {
            finish()
            PopupTracker.reportPopupClick("wechat_withdraw_success", "close")
        }
        // A dialogCloseType of 0 skips the countdown. A value of 1 passes true as the second
        // argument, and any other nonzero value passes false.
        if (SettingsManager.dialogCloseType != 0) {
            findViewById<CountDownView>(R.id.alralin_dialog_withdraw_close)
                ?.startCountDown(
                    SettingsManager.dialogCloseCountDown,
                    SettingsManager.dialogCloseType == 1
                )
        }
        PopupTracker.reportPopupShow("wechat_withdraw_success")
    }

    @SuppressLint("SetTextI18n")
    private fun showAmount(amount: Int) {
        findViewById<TextView>(R.id.alralin_dialog_withdraw_money_text)?.text = MoneyFormatter.format(amount)

        //初始化一下显示隐藏现
        findViewById<LinearLayout>(R.id.alralin_dialog_withdraw_step_2)?.alpha = 0f
        // Both rows become visible but fully transparent, so the fades below start from nothing.
        findViewById<LinearLayout>(R.id.alralin_dialog_withdraw_step_2)?.visibility = View.VISIBLE

        findViewById<LinearLayout>(R.id.alralin_dialog_withdraw_step_3)?.alpha = 0f
        findViewById<LinearLayout>(R.id.alralin_dialog_withdraw_step_3)?.visibility = View.VISIBLE
        // 步骤2渐显
        findViewById<LinearLayout>(R.id.alralin_dialog_withdraw_step_2)?.animate()
            ?.alpha(1f)?.setDuration(300)?.setStartDelay(700)?.start()

        // 步骤3渐显
        findViewById<LinearLayout>(R.id.alralin_dialog_withdraw_step_3)?.animate()
            ?.alpha(1f)?.setDuration(300)?.setStartDelay(1700)?.start()
        

        // 延迟关闭弹窗
        Handler(Looper.getMainLooper()).postDelayed({
            finish()
        }, 3000)
    }

    /** 按提现方式设置提示文案，支付宝时替换默认文案 */
    private fun applyWithdrawTypeHints() {
        // Every type except ALIPAY keeps the layout's own texts.
        when (withdrawType) {
            WithdrawType.ALIPAY -> {
                findViewById<TextView>(R.id.withdraw_channel_hint)?.text =
                    resources.getString(R.string.withdraw_type_title_alipay)
                findViewById<TextView>(R.id.withdraw_pay_hint)?.text =
                    resources.getString(R.string.withdraw_hint_alipay)
            }

            else -> { // 其他方式保持布局默认文案
            }
        }
    }

    /**
     * Back presses are ignored, so the back key cannot close the dialog.
     */
    override fun onBackPressed() {
        //防止用户退出弹窗
    }

    /**
     * The explicit qualifier selects the IExposeView default implementation for both overloads.
     */
    override fun registerListener() {
        super<IExposeView>.registerListener()
    }

    override fun registerListener(eventListener: IEventListener) {
        super<IExposeView>.registerListener(eventListener)
    }

    /**
     * The listener is stored in the private eventListener field.
     */
    override var mEventListener: IEventListener?
        get() = eventListener
        set(value) {
            eventListener = value
        }


    companion object Launcher {

        /**
         * The enum travels as a Serializable extra, which onCreate reads back with a type check.
         */
        fun startActivity(context: Context, amount: Int, withdrawType: WithdrawType) {
            try {
                val intent = Intent(context, WithDrawSuccessDialogActivity::class.java)
                intent.putExtra("amount", amount)
                intent.putExtra("withdraw_type", withdrawType)
                // NEW_TASK lets a non-activity context start the activity. Any failure to start it
                // is caught and ignored.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (e: Throwable) {
            }
        }
    }
}
