/*
 * Shows a red packet result view inside an activity and reports its lifecycle to the current red
 * packet's callback. startActivity passes the reward model as a parcelable extra. onCreate builds
 * the view from the model through the factory and reports a show, or reports an unknown end and
 * finishes when the model is missing. The close view finishes directly, while the open view first
 * asks the wallet service, if registered, to update with the reward and finishes when its
 * animation ends. onDestroy stops the close view's countdown.
 */
package com.bytedance.ug.sdk.luckycat.impl.red.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.widget.FrameLayout

import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.model.RedPacketRewardResult
import com.bytedance.ug.sdk.luckycat.api.redpacket.DialogType
import com.bytedance.ug.sdk.luckycat.api.redpacket.EndStatus
import com.bytedance.ug.sdk.luckycat.api.redpacket.IRedCallback
import com.bytedance.ug.sdk.luckycat.api.redpacket.RedManager
import com.bytedance.ug.sdk.luckycat.api.service.IWalletService
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.bytedance.ug.sdk.luckycat.impl.act.BaseActivity
import com.bytedance.ug.sdk.luckycat.impl.red.view.dialog.result.RedPacketResultDialogFactory
import com.bytedance.ug.sdk.luckycat.impl.red.view.dialog.result.RedPacketResultView
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.alralin.nounsdk.proguard.pendant.WalletAnimCallback

internal class RedPacketResultDialogActivity: BaseActivity() {

    /**
     * Set by showResult and kept so onDestroy can stop the close view's countdown.
     */
    private var resultDialog: RedPacketResultView? = null
    private var rewardResult : RedPacketRewardResult? = null
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.alralin_luckycat_dialog_red_packet_result)
        // Touches outside do not close the activity, so it ends through the close view, the open
        // view or back.
        setFinishOnTouchOutside(false)
        // Portrait is requested only below API 26; on newer versions the orientation is left as
        // declared.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
        val intent = getIntent()
        if (intent != null) {
            val model: RedPacketRewardResult? = intent.getParcelableExtra(RESULT_MODEL_KEY)
            if (model != null) {
                this.rewardResult = model
                showResult(model)
                val callback: IRedCallback? = RedManager.sCurRedPacket?.getCallback()
                if (callback != null) {
                    // The show is reported as DialogType.RED_AGAIN_RESULT once the view is built.
                    callback.onShow(DialogType.RED_AGAIN_RESULT)
                }
                // Reached only when a model was found, so each successful onCreate reports one
                // show event.
                LuckyCatConfigManager.getInstance().report("red_packet_show")
                return
            }
        }
        // Reached when the intent carries no model: nothing was shown, so no show event is reported.
        RedManager.sCurRedPacket?.getCallback()?.onEnd(EndStatus.STATUS_UNKNOWN)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so it does not keep running after the activity is gone.
        resultDialog?.getCloseView()?.stopCountDown()
    }

    fun showResult(model: RedPacketRewardResult) {
        // The factory picks the view for the model; a null result leaves the layout empty and no
        // listeners attached.
        resultDialog = RedPacketResultDialogFactory.createDialog(model, this)
        resultDialog?.let { dialog ->
            findViewById<FrameLayout>(R.id.root)?.addView(dialog.getView(), 0)
            dialog.bindModel(model)
            dialog.getCloseView().setOnClickListener {
                finish()
            }
            dialog.getOpenView().setOnClickListener {
                val walletServer: IWalletService? = ServiceManager.getInstance().getService(IWalletService::class.java)
                if (walletServer != null) {
                    // The wallet update is built from the model's two reward totals.
                    val rewardData = CurrentRewardData(model.rewardTotalGoldAmount, model.rewardTotalAmount)
                    // The clicked view is passed as it, and finishing waits for onAnimEnd, so the
                    // activity stays open until the wallet animation ends.
                    walletServer.notifyUpdateWallet(rewardData, it, null, object : WalletAnimCallback {
                        override fun onAnimEnd() {
                            Logger.d(TAG, "onAnimEnd")
                            finish()
                        }
                    })
                }else {
                    Logger.d(TAG, "IWalletService not exist, just finish.")
                    finish()
                }
            }
        }
    }

    companion object {
        private const val RESULT_MODEL_KEY = "model"
        private const val TAG = "RedPacketResultDialogActivity"
        /**
         * A failed launch ends the current red packet flow with STATUS_UNKNOWN, the same end
         * onCreate reports when the model is missing.
         */
        fun startActivity(context: Context, model: RedPacketRewardResult) {
            try {
                val intent = Intent(context, RedPacketResultDialogActivity::class.java)
                intent.putExtra(RESULT_MODEL_KEY, model)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }catch (t: Throwable) {
                RedManager.sCurRedPacket?.getCallback()?.onEnd(EndStatus.STATUS_UNKNOWN)
            }
        }
    }
}
