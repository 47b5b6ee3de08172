/*
 * Shows the finished red packet as a dialog-styled activity and sends the user on to a withdrawal,
 * a rewarded ad or a plain acknowledgement. startActivity passes a DoneInfo through the intent,
 * and onCreate reads it back. bindDialog then picks the open button's handler from DoneInfo's
 * withdraw eligibility and its taskCashType. Every handler reads the callback from
 * RedManager.sCurRedPacket when it runs, and most follow the order onClick, finish, onDismiss,
 * then onEnd or a follow-up screen. takeCashOut sends one or two WithdrawRequests; success opens
 * the withdraw result dialog and failure opens a schema page.
 */
package com.bytedance.ug.sdk.luckycat.impl.red.view

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import com.bytedance.ug.sdk.luckycat.api.callback.IRewardVideoAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.RewardData
import com.bytedance.ug.sdk.luckycat.api.model.RedPacketRewardResult
import com.bytedance.ug.sdk.luckycat.api.model.TASK_STRATEGY_TYPE_LARGE
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.api.redpacket.DialogType
import com.bytedance.ug.sdk.luckycat.api.redpacket.EndStatus
import com.bytedance.ug.sdk.luckycat.api.redpacket.RedManager
import com.bytedance.ug.sdk.luckycat.impl.act.BaseActivity
import com.bytedance.ug.sdk.luckycat.impl.red.view.dialog.done.RedPacketDoneView
import com.bytedance.ug.sdk.luckycat.impl.red.view.dialog.done.RedPacketDoneViewFactory
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.ad.CommonAdLoader
import com.alralin.nounsdk.proguard.ad.RewardAdCallback
import com.alralin.nounsdk.proguard.ad.RewardTaskCallback
import com.alralin.nounsdk.proguard.adcache.SettingsManager
import com.alralin.nounsdk.proguard.model.DoneInfo
import com.alralin.nounsdk.proguard.model.DoneInfoHelper
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.alralin.nounsdk.proguard.lizard.LuckyCatManager
import com.alralin.nounsdk.proguard.money.MoneyFormatter
import com.alralin.nounsdk.proguard.redpacket.RedPacketType
import com.alralin.nounsdk.proguard.redpacketlog.RedPacketLogHelper
import com.alralin.nounsdk.proguard.util.StackTraceUtil
import com.alralin.nounsdk.proguard.withdraw.WithdrawCallback
import com.alralin.nounsdk.proguard.withdraw.WithdrawRequest
import com.alralin.nounsdk.proguard.withdraw.WithdrawResp
import com.alralin.nounsdk.proguard.withdraw.WithdrawType
import org.json.JSONObject

/**
 * Handles one dialog per instance. dialogView and currentModel are set once in bindDialog, and the
 * click handlers and onDestroy read them later.
 */
internal class RedPacketDoneDialogActivity : BaseActivity() {
    private var dialogView: RedPacketDoneView? = null
    /**
     * Read by the ad close callback, which passes it to takeCashOut, and by OpenClickListener,
     * which takes enterFrom from it.
     */
    private var currentModel: DoneInfo? = null

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the dialog. If the launch
         * throws, the current packet's callback still gets onEnd(STATUS_UNKNOWN), so the caller
         * sees the flow end.
         */
        fun startActivity(context: Context, model: DoneInfo) {
            try {
                val intent = Intent(context, RedPacketDoneDialogActivity::class.java).apply {
                    putExtra("model", model)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            } catch (e: Throwable) {
                RedManager.sCurRedPacket?.callback?.onEnd(EndStatus.STATUS_UNKNOWN)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.alralin_luckycat_dialog_red_done)

        // Taps outside the window do not dismiss it, so the buttons wired in bindDialog are the
        // only way out.
        setFinishOnTouchOutside(false)

        // Portrait is forced only on releases before Android O. On O and later the orientation
        // comes from the activity's declaration.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        if (intent != null) {
            // The key "model" must match the one written in startActivity, and DoneInfo has to be
            // Parcelable to travel this way.
            val model = intent.getParcelableExtra<DoneInfo>("model")
            if (model != null) {
                bindDialog(model)
                // without a callback to receive the show event the dialog is closed below
                if (RedManager.sCurRedPacket?.callback?.onShow(DialogType.RED_DONE) != null) {
                    return
                }
            }
        }

        // Reached when the intent or model is missing, or when no callback is registered. The flow
        // ends as unknown and the activity closes at once.
        RedManager.sCurRedPacket?.callback?.onEnd(EndStatus.STATUS_UNKNOWN)
        finish()
    }

    /**
     * Both events carry the same task_name. The show event is sent when an ad path is prepared,
     * and the click event when the user presses the button.
     */
    private fun reportInspireAdAgainShow() {
        val json = JSONObject()
        json.put("task_name", "newbie_redpack")
        LuckyCatConfigManager.getInstance().sendAppLogEvent("inspire_ad_again_show", json)
    }

    private fun reportInspireAdAgainClick() {
        val json = JSONObject()
        json.put("task_name", "newbie_redpack")
        LuckyCatConfigManager.getInstance().sendAppLogEvent("inspire_ad_again_click", json)
    }

    private fun bindDialog(model: DoneInfo) {
        currentModel = model
        // The factory chooses the view for this model. Its root is inserted at index 0 of the
        // FrameLayout, so it is drawn beneath any other children of the layout.
        dialogView = RedPacketDoneViewFactory.createView(model, this)
        dialogView?.let {
            findViewById<FrameLayout>(R.id.root)?.addView(it.view, 0)
            it.bind(model)

            Logger.d(
                "RedPacketDoneDialogActivity", "model.canWithdraw() = ${DoneInfoHelper.canWithdraw(model)}, " +
                        "model taskCashType = ${model.taskCashType}"
            )

            // Choosing the handler: withdraw and coinWithdraw get the withdraw handler. ad with a
            // non-zero takeCashRit gets the ad-then-withdraw handler. ad with takeCashRit 0, ok,
            // and any model that cannot withdraw go through bindOpenButton.
            if (DoneInfoHelper.canWithdraw(model)) {
                val cashType = model.taskCashType
                if (cashType == RedPacketType.withdraw() || cashType == RedPacketType.coinWithdraw()) {
                    val json = JSONObject()
                    // The path field is "coin" only when the current packet is in coin mode. It is
                    // "app" otherwise, including when there is no current packet.
                    json.put("path", if (RedManager.sCurRedPacket?.isCoinMode == true) "coin" else "app")
                    LuckyCatConfigManager.getInstance().sendAppLogEvent("withdraw_new_redpack_show", json)

                    // withdraw
                    dialogView?.openView?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val json = JSONObject()
                            json.put("path", if (RedManager.sCurRedPacket?.isCoinMode == true) "coin" else "app")
                            LuckyCatConfigManager.getInstance().sendAppLogEvent("withdraw_new_redpack_click", json)

                            RedManager.sCurRedPacket?.callback?.onClick(DialogType.RED_DONE, "withdraw")
                            Logger.d(RedManager.TAG, "done click withdraw")
                            // finish only schedules the close, so takeCashOut still runs
                            // afterwards with this activity as the WithdrawRequest context.
                            finish()
                            RedManager.sCurRedPacket?.callback?.onDismiss(DialogType.RED_DONE)
                            this@RedPacketDoneDialogActivity.takeCashOut(model)
                        }
                    })
                } else if (cashType == RedPacketType.ad()) {
                    Logger.d("RedPacketDoneDialogActivity", "start ad video, takeCashRit = ${model.takeCashRit}")
                    // A zero takeCashRit means there is no ad slot for the cash step, so this
                    // model is handled like the ok type.
                    if (model.takeCashRit != 0) {
                        // 激励广告二次奖励
                        reportInspireAdAgainShow()
                        // Requests the takeCashRit video through LuckyCatConfigManager. Its
                        // callback ignores both outcomes; the reward that counts comes from the
                        // adLoader call made on click.
                        playRewardVideo(model, true)

                        dialogView?.openView?.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                reportInspireAdAgainClick()
                                RedManager.sCurRedPacket?.callback?.onClick(DialogType.RED_DONE, "ad")
                                RedManager.sCurRedPacket?.adLoader?.loadRewardAd(
                                    this@RedPacketDoneDialogActivity,
                                    CommonAdLoader.ExcitingVideoAdRequest(
                                        model.takeCashRit.toString(),
                                        "newbie_redpack"
                                    ),
                                    object : RewardAdCallback() {
                                        // A verified watch leads to withdrawal of currentModel,
                                        // the same model bound here. An unverified close ends the
                                        // flow with STATUS_REWARD_SUCCESS_CLICK_AD, and no cash is
                                        // taken out.
                                        override fun onClose(isVerify: Boolean, data: JSONObject?) {
                                            finish()
                                            RedManager.sCurRedPacket?.callback?.onDismiss(DialogType.RED_DONE)
                                            if (isVerify) {
                                                Logger.d("RedPacketDoneDialogActivity", "Watching ad video success, goto take cash.")
                                                takeCashOut(currentModel)
                                            } else {
                                                Logger.d("RedPacketDoneDialogActivity", "Watching ad video: close ad.")
                                                RedManager.sCurRedPacket?.callback?.onEnd(EndStatus.STATUS_REWARD_SUCCESS_CLICK_AD)
                                            }
                                        }
                                    })
                            }
                        })
                    } else {
                        bindOpenButton(model)
                    }
                } else if (cashType == RedPacketType.ok()) {
                    bindOpenButton(model)
                }
            } else {
                bindOpenButton(model)
            }

            // Closing reports the close click, dismisses, and ends with
            // STATUS_REWARD_SUCCESS_USER_CANCEL, in that order.
            it.closeView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    RedManager.sCurRedPacket?.callback?.onCloseClick(DialogType.RED_DONE)
                    finish()
                    RedManager.sCurRedPacket?.callback?.onDismiss(DialogType.RED_DONE)
                    RedManager.sCurRedPacket?.callback?.onEnd(EndStatus.STATUS_REWARD_SUCCESS_USER_CANCEL)
                }
            })
            // A dialogCloseType of 0 disables the countdown. Any other value starts it with
            // dialogCloseCountDown, and the second argument is true only when the type is exactly
            // 1.
            if (SettingsManager.dialogCloseType != 0) {
                it.closeView?.startCountDown(
                    SettingsManager.dialogCloseCountDown,
                    SettingsManager.dialogCloseType == 1
                )
            }
        }
    }

    /**
     * privilegeCashRit selects the ad slot. For example, with rit 5 and takeCashRit 9, false
     * requests "5" and true requests "9".
     */
    private fun playRewardVideo(model: DoneInfo, privilegeCashRit: Boolean) {
        LuckyCatConfigManager.getInstance().loadRewardVideoAd(
            this,
            if (!privilegeCashRit) model.rit.toString() else model.takeCashRit.toString(),
            JSONObject(),
            RewardVideoAdCallbackImpl()
        )
    }

    /**
     * Back presses are swallowed, so the user must use the open or close buttons and the callback
     * always hears how the dialog ended.
     */
    override fun onBackPressed() {

    }

    /**
     * Both methods are empty, so loads started by playRewardVideo change no state here.
     */
    private class RewardVideoAdCallbackImpl : IRewardVideoAdCallback {
        override fun onRewardSuccess(rewardData: RewardData) {
        }

        override fun onRewardFail(code: Int, msg: String?, sdkErrorCode: Int) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Stops any close-button countdown started in bindDialog once the activity is gone.
        dialogView?.closeView?.stopCountDown()
    }

    /**
     * The view is refreshed before the button is wired. hasAd then picks between the single
     * rewarded ad path and the plain ok path.
     */
    private fun bindOpenButton(model: DoneInfo) {
        dialogView?.refresh()

        if (DoneInfoHelper.hasAd(model)) {
            reportInspireAdAgainShow()
            // 单个激励广告，播放对应激励视频
            playRewardVideo(model, false)

            dialogView?.openView?.setOnClickListener(RedPacketDoneDialogActivity.OpenClickListener(this, model))
        } else {
            dialogView?.openView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The ok path ends with STATUS_REWARD_SUCCESS_CLICK_OK and no withdrawal.
                    RedManager.sCurRedPacket?.callback?.onClick(DialogType.RED_DONE, "ok")
                    finish()
                    RedManager.sCurRedPacket?.callback?.onDismiss(DialogType.RED_DONE)
                    RedManager.sCurRedPacket?.callback?.onEnd(EndStatus.STATUS_REWARD_SUCCESS_CLICK_OK)
                }
            })
        }
    }

    /**
     * Holds the activity and model for the single-ad path. A click loads a task-linked rewarded ad
     * for model.rit, and RewardDoneCallback turns the task result into either a result dialog or
     * an end event.
     */
    private class OpenClickListener constructor(
        activity: RedPacketDoneDialogActivity,
        model: DoneInfo
    ) : View.OnClickListener {
        private val model: DoneInfo
        private val activity: RedPacketDoneDialogActivity
        override fun onClick(view: View?) {
            RedManager.sCurRedPacket?.callback?.onClick(DialogType.RED_DONE, "ad")
            activity.reportInspireAdAgainClick()
            RedManager.sCurRedPacket?.adLoader?.loadRewardAdWithTask(
                activity,
                CommonAdLoader.ExcitingVideoAdRequest(model.rit.toString(), "newbie_redpack"),
                activity.currentModel!!.enterFrom,
                mutableMapOf<String, String>().apply {
                    if (RedManager.sCurRedPacket?.isCoinMode == true) {
                        put("alralin_luckycat_source", "1")
                    }
                },
                true,
                RewardDoneCallback()
            )
        }

        init {
            this.model = model
            this.activity = activity
        }

        /**
         * Inner, so it can write to the outer listener's model and reach its activity.
         * onTaskSuccess stores a result, and onTaskClose later decides from it.
         */
        private inner class RewardDoneCallback constructor() : RewardTaskCallback() {
            private var rewardResult: RedPacketRewardResult? = null
            override fun onTaskSuccess(success: Boolean, tasks: JSONObject?) {
                super.onTaskSuccess(success, tasks)
                // Display values start at -1 to mean "not sent", so a real display amount of 0
                // still overrides the plain amount.
                var rmb = 0
                var gold = 0
                var displayGold = -1
                var displayRmb = -1
                // With null tasks, rewardResult keeps whatever it held before, normally null.
                // onTaskClose then ends the flow instead of showing a result.
                val data = tasks ?: return
                val result = RedPacketRewardResult()
                val taskDonePopup = data.optJSONObject("task_done_popup")
                if (taskDonePopup != null) {
                    result.currentAmount = taskDonePopup.optInt("amount")
                    result.rewardType = taskDonePopup.optString("reward_type")
                    result.displayBtn = taskDonePopup.optString("display_btn")
                    result.displayUnit = taskDonePopup.optString("display_unit")
                    result.displayTitleFirst = taskDonePopup.optString("display_title_first")
                    result.displayTitleSecond = taskDonePopup.optString("display_title_second")
                    result.displayTitleThird = taskDonePopup.optString("display_title_third")
                    result.taskStrategyType = taskDonePopup.optInt("task_strategy_type")
                    // reward_data_list is read from the top-level object, but only when
                    // task_done_popup exists. Without the popup, the model amounts are left
                    // untouched.
                    val rewardDataList = data.optJSONArray("reward_data_list")
                    if (rewardDataList != null) {
                        for (i in 0 until rewardDataList.length()) {
                            val item = rewardDataList.optJSONObject(i) ?: continue
                            when (item.optString("reward_type")) {
                                "rmb" -> rmb = item.optInt("reward_amount")
                                "gold" -> gold = item.optInt("reward_amount")
                                "display_gold" -> displayGold = item.optInt("reward_amount")
                                "display_rmb" -> displayRmb = item.optInt("reward_amount")
                            }
                            // A display value set once wins over every later plain value. With
                            // items gold 100 then display_gold 80, the first pass writes gold 100
                            // and the second writes 80. A further gold 120 would still leave 80.
                            if (displayGold >= 0) {
                                gold = displayGold
                            }
                            if (displayRmb >= 0) {
                                rmb = displayRmb
                            }
                            // The model is written on every pass, so it ends with the values from
                            // the last item processed.
                            model.setRmbAmount(rmb)
                            model.goldAmount = gold
                        }
                    }
                }
                rewardResult = result
            }

            override fun onTaskClose(success: Boolean, tasks: JSONObject?) {
                super.onTaskClose(success, tasks)
                activity.finish()
                RedManager.sCurRedPacket?.callback?.onDismiss(DialogType.RED_DONE)
                // Only TASK_STRATEGY_TYPE_LARGE results open RedPacketResultDialogActivity. Any
                // other strategy type, or no stored result, ends the flow with
                // STATUS_REWARD_SUCCESS_CLICK_AD.
                val result =
                    if (rewardResult?.taskStrategyType == TASK_STRATEGY_TYPE_LARGE) {
                        rewardResult
                    } else {
                        null
                    }

                if (result != null) {
                    RedPacketResultDialogActivity.startActivity(
                        activity,
                        result
                    )
                } else {
                    RedManager.sCurRedPacket?.callback?.onEnd(EndStatus.STATUS_REWARD_SUCCESS_CLICK_AD)
                }
            }
        }
    }

    private fun takeCashOut(mode: DoneInfo?) {
        // A null model only logs the current stack trace. No withdrawal starts and no end event is
        // sent.
        if (mode == null) {
            Logger.d("RedPacketDoneDialogActivity", "mode is null.\n stacktrace = ${StackTraceUtil.stackTrace()}")
            return
        }
        Logger.d(
            "RedPacketDoneDialogActivity", "takingCashOut: first type = ${mode.firstType}, amount = ${mode
                .firstAmount}, second type = ${mode.secondType}, amount = ${mode.secondAmount}"
        )

        // Paired with logWithdrawEnd in the callback: code 0 on success, the failure code
        // otherwise.
        RedPacketLogHelper.logWithdrawStart()

        // The first request always uses the first type and amount. The second is built only when
        // secondType is non-empty, so a blank second type sends null. Both requests carry the
        // coin-mode source flag and the "RED_PACKET" tag.
        RedManager.sCurRedPacket?.withdrawStarter?.start(
            WithdrawRequest(
                this@RedPacketDoneDialogActivity,
                MoneyFormatter.toWithdrawType(mode.firstType),
                mode.firstAmount,
                mode.firstType,
                mutableMapOf<String, String>().apply {
                    if (RedManager.sCurRedPacket?.isCoinMode == true) {
                        put("alralin_luckycat_source", "1")
                    }
                },
                "RED_PACKET"
            ),

            if (mode.secondType.isNullOrEmpty()) {
                null
            } else {
                WithdrawRequest(
                    this@RedPacketDoneDialogActivity,
                    MoneyFormatter.toWithdrawType(mode.secondType),
                    mode.secondAmount,
                    mode.secondType,
                    mutableMapOf<String, String>().apply {
                        if (RedManager.sCurRedPacket?.isCoinMode == true) {
                            put("alralin_luckycat_source", "1")
                        }
                    },
                    "RED_PACKET"
                )
            },

            object : WithdrawCallback {
                // Both paths that reach takeCashOut have already finished this activity, so the
                // result dialog is started from the app context.
                override fun onSuccess(resp: WithdrawResp) {
                    Logger.d("RedPacketDoneDialogActivity", "withdraw success, $resp")

                    RedPacketLogHelper.logWithdrawEnd(0)

                    WithDrawResultDialogActivity.startActivity(
                        LuckyCatConfigManager.getInstance().appContext,
                        resp.cashAmount,
                        resp.type
                    )
                }

                // A failed withdrawal ends the flow with STATUS_REWARD_SUCCESS_WITHDRAW_FAIL and
                // then opens the schema page.
                override fun onFailure(code: Int, msg: String) {
                    RedPacketLogHelper.logWithdrawEnd(code)

                    RedManager.sCurRedPacket?.callback?.onEnd(EndStatus.STATUS_REWARD_SUCCESS_WITHDRAW_FAIL)

                    launchSchemaPage()
                }

                override fun onCancel() {
                }
            })

        // Runs right after start returns, whatever the withdrawal's outcome. The centred progress
        // toast appears only for the ad cash type when the first type maps to WithdrawType.WX.
        if (mode.taskCashType == RedPacketType.ad()) {
            if (MoneyFormatter.toWithdrawType(mode.firstType) == WithdrawType.WX) {
                val toast = Toast(this)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.view =
                    LayoutInflater.from(this).inflate(R.layout.luckycat_indeterminate_progress_toast, null)
                toast.duration = Toast.LENGTH_SHORT
                toast.show()
            }
        }
    }

    /**
     * Opens page type 9 with the title bar and status bar hidden and no encoding. This activity
     * serves as the context.
     */
    private fun launchSchemaPage() {

        LuckyCatManager.getInstance().openSchema(
            this,
            SchemaModel.Builder()
                .setPageType(9)
                .setHideBar(true)
                .setHideStatusBar(true)
                .setNeedEncode(false)
                .build()
        )
    }
}
