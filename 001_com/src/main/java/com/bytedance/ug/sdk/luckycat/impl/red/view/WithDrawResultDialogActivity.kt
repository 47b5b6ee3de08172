package com.bytedance.ug.sdk.luckycat.impl.red.view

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

import com.bytedance.ug.sdk.luckycat.api.redpacket.DialogType
import com.bytedance.ug.sdk.luckycat.api.redpacket.EndStatus
import com.bytedance.ug.sdk.luckycat.api.redpacket.RedManager
import com.bytedance.ug.sdk.luckycat.api.view.IEventListener
import com.bytedance.ug.sdk.luckycat.api.view.IExposeView
import com.bytedance.ug.sdk.luckycat.impl.act.BaseActivity
import com.bytedance.ug.sdk.luckycat.impl.widget.CountDownView
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.adcache.SettingsManager
import com.alralin.nounsdk.proguard.money.MoneyFormatter
import com.alralin.nounsdk.proguard.withdraw.WithdrawType

/**
 * Activity shown as a withdraw-result dialog that reports its lifecycle through the callback of
 * RedManager.sCurRedPacket, finishing each of its exits (launch failure, missing amount, close
 * click, auto close) with onEnd.
 */
class WithDrawResultDialogActivity : BaseActivity(), IExposeView {
    /**
     * Stays WX unless the intent carries a WithdrawType under "withdraw_type".
     */
    private var withdrawType = WithdrawType.WX
    /**
     * Main-looper handler that holds only the delayed auto close, so the close click can cancel it
     * and keep onDismiss and onEnd from being reported twice.
     */
    private val autoCloseHandler = Handler(Looper.getMainLooper())

    companion object {

        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it; if starting throws, the
        // current red packet is ended with STATUS_UNKNOWN instead of the error propagating.
        fun startActivity(context: Context, amount: Int, withdrawType: WithdrawType) {
            try {
                val intent = Intent(context, WithDrawResultDialogActivity::class.java)
                intent.putExtra("amount", amount)
                intent.putExtra(
                    "withdraw_type",
                    withdrawType
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (throwable: Throwable) {
                RedManager.sCurRedPacket?.callback?.onEnd(EndStatus.STATUS_UNKNOWN)
            }
        }
    }

    override var mEventListener: IEventListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.alralin_luckycat_dialog_withdraw)
        // With outside touches ignored and back swallowed, the dialog can only be left through the
        // close view or the timer.
        setFinishOnTouchOutside(false)
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        mEventListener?.onEvent("show", null)
        intent?.getSerializableExtra("withdraw_type").let {
            if (it is WithdrawType) {
                withdrawType = it
            }
        }
        // Needs withdrawType to be read from the intent first, or the hints always follow the WX
        // default.
        bindChannelHints()
        // Closes the dialog when the amount is missing or no red packet callback is set.
        intent?.getIntExtra("amount", -1)?.takeIf { it >= 0 }?.let {
            // A missing extra reads as -1 and is dropped by takeIf, while an amount of 0 still
            // passes and is shown.
            showWithdrawResult(it)
            RedManager.sCurRedPacket?.callback?.onShow(
                DialogType.WITHDRAW
            )
        } ?: run {
            finish()
            RedManager.sCurRedPacket?.callback?.onEnd(EndStatus.STATUS_UNKNOWN)
        }

        // Cancelling the pending auto close comes before finish so the same dismiss and end
        // callbacks don't fire again 3000 ms later.
        findViewById<CountDownView?>(R.id.alralin_dialog_withdraw_close)?.setOnClickListener {
            RedManager.sCurRedPacket?.callback?.onCloseClick(DialogType.WITHDRAW)
            autoCloseHandler.removeCallbacksAndMessages(null)
            finish()
            RedManager.sCurRedPacket?.callback?.onDismiss(DialogType.WITHDRAW)
            RedManager.sCurRedPacket?.callback?.onEnd(EndStatus.STATUS_REWARD_SUCCESS_WITHDRAW_SUCCESS)
        }

        // A type of 0 leaves the close view without a countdown; any other value starts one of
        // dialogCloseCountDown, passing true only for type 1.
        if (SettingsManager.dialogCloseType != 0) {
            findViewById<CountDownView?>(R.id.alralin_dialog_withdraw_close)?.startCountDown(
                SettingsManager.dialogCloseCountDown,
                SettingsManager.dialogCloseType == 1
            )
        }
    }

    private fun showWithdrawResult(amount: Int) {
        findViewById<TextView?>(R.id.alralin_dialog_withdraw_money_text)?.text = MoneyFormatter.format(amount)
        // Steps 2 and 3 become visible at alpha 0 before fading in, step 2 over 700–1000 ms and
        // step 3 over 1700–2000 ms.
        findViewById<LinearLayout?>(R.id.alralin_dialog_withdraw_step_2)?.alpha = 0f
        findViewById<LinearLayout?>(R.id.alralin_dialog_withdraw_step_2)?.visibility = View.VISIBLE
        findViewById<LinearLayout?>(R.id.alralin_dialog_withdraw_step_3)?.alpha = 0f
        findViewById<LinearLayout?>(R.id.alralin_dialog_withdraw_step_3)?.visibility = View.VISIBLE
        findViewById<LinearLayout?>(R.id.alralin_dialog_withdraw_step_2)?.animate()?.alpha(1f)?.setDuration(300)?.setStartDelay(
            700
        )?.start()
        findViewById<LinearLayout?>(R.id.alralin_dialog_withdraw_step_3)?.animate()?.alpha(1f)?.setDuration(300)?.setStartDelay(
            1700
        )?.start()
        // Fires 3000 ms after the result is shown, 1000 ms after step 3 is fully opaque, and
        // reports the same success end as the close click.
        autoCloseHandler.postDelayed({
            finish()
            RedManager.sCurRedPacket?.callback?.onDismiss(DialogType.WITHDRAW)
            RedManager.sCurRedPacket?.callback?.onEnd(EndStatus.STATUS_REWARD_SUCCESS_WITHDRAW_SUCCESS)
        }, 3000)
    }

    /**
     * Left empty so back never closes the dialog without its callbacks.
     */
    override fun onBackPressed() {
    }

    private fun bindChannelHints(){
        // Only ALIPAY replaces the two hint texts; every other type keeps the text from the
        // layout.
        when(withdrawType){
            WithdrawType.ALIPAY->{
                findViewById<TextView?>(R.id.withdraw_channel_hint)?.text = resources.getString(R.string.withdraw_type_title_alipay)
                findViewById<TextView?>(R.id.withdraw_pay_hint)?.text = resources.getString(R.string.withdraw_hint_alipay)
            }
            else -> {
            }
        }
    }
}
