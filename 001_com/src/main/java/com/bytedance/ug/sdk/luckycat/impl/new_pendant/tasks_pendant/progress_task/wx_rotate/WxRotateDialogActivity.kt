/*
 * Shows a full-screen prize wheel built from the task detail passed in the launching intent, and
 * runs one draw each time a wheel item is tapped. A tap first checks whether enough ads have been
 * watched. It then plays a rewarded video, parses the task response into a pending reward, matches
 * that reward against the wheel's nodes and spins the wheel to the matched node. When the spin
 * ends, an "exp" reward is either shown in a result dialog or handed back to the caller, and an
 * "rmb" reward starts a withdrawal, logging in first if needed. The isDrawing flag and a dialog
 * counter gate finish(), and outcomes reach the manager's callback as codes 0, 31002 or 31003.
 */
package com.bytedance.ug.sdk.luckycat.impl.new_pendant.tasks_pendant.progress_task.wx_rotate

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.Toast
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.callback.ILoginCallback
import com.bytedance.ug.sdk.luckycat.api.custom_task.Reward
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.api.service.IWalletService
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.bytedance.ug.sdk.luckycat.impl.act.BaseActivity
import com.bytedance.ug.sdk.luckycat.impl.dialog.PopupTracker
import com.bytedance.ug.sdk.luckycat.impl.dialog.RewardResultDialog
import com.bytedance.ug.sdk.luckycat.impl.view.RotateTableLayout
import com.bytedance.ug.sdk.luckycat.impl.view.RotateTableView
import com.bytedance.ug.sdk.luckycat.impl.wallet.dialog.WithDrawSuccessDialogActivity
import com.bytedance.ug.sdk.luckycat.impl.widget.CountDownView
import com.bytedance.ug.sdk.luckycat.utils.ContextUtils
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.ad.CommonAdLoader
import com.alralin.nounsdk.proguard.ad.RewardTaskCallback
import com.alralin.nounsdk.proguard.reward2.RewardApi
import com.alralin.nounsdk.proguard.eu.ProcessModel
import com.alralin.nounsdk.proguard.eu.WxReward as Reward2
import com.alralin.nounsdk.proguard.eu.WxTaskDetail as TaskDetail
import com.alralin.nounsdk.proguard.money.MoneyFormatter
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.alralin.nounsdk.proguard.lizard.LuckyCatManager
import com.alralin.nounsdk.proguard.withdraw.WithdrawCallback
import com.alralin.nounsdk.proguard.withdraw.WithdrawRequest
import com.alralin.nounsdk.proguard.withdraw.WithdrawResp
import com.alralin.nounsdk.proguard.withdraw.WithdrawStarter
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject

class WxRotateDialogActivity : BaseActivity() {
    /**
     * Set from the "model" intent extra in onCreate. It supplies the wheel nodes, the ad progress
     * used by the tap check, and the ad slot passed to the video loader.
     */
    private lateinit var model: TaskDetail
    /**
     * True from the moment a video is requested until the draw result is handled. While it is
     * true, finish() shows a toast and returns without closing.
     */
    private var isDrawing: Boolean = false
    /**
     * Posts the delayed finish after a result, on the main thread, so the last animation or dialog
     * gets time to appear first.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Number of result dialogs currently showing. finish() does nothing while this is above zero.
     */
    private val dialogShowCount = AtomicInteger(0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These flags and the layout flag let the content draw under a translucent status bar.
        window?.apply {
            addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        setContentView(R.layout.alralin_wx_rotation_dialog)
        // Touches outside the window never close it, so only the close view or a result can end
        // the screen.
        setFinishOnTouchOutside(false)
        // Orientation is locked to portrait only on API levels below 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // Without a parcelable extra under "model", finish() is requested.
        intent?.getParcelableExtra<TaskDetail>("model")?.let {
            model = it
        } ?: kotlin.run {
            finish()
        }
        setupViews()
        PopupTracker.reportPopupShow("turntable_popup")

    }

    private fun setupViews() {
        // Reports 31003 and a close click even when finish() is held back by an active draw or an
        // open dialog.
        findViewById<CountDownView>(R.id.close)?.setOnClickListener {
            finish()
            WxRotateDialogManager.getInstance()?.callback?.onEnd(31003)
            PopupTracker.reportPopupClick("turntable_popup", "close")

        }
        findViewById<RotateTableLayout>(R.id.rotate_table)?.let {
            // Each node becomes one wheel slot holding its number, an icon and its description.
            // Type "exp" gets the exp icon and any other type gets the money icon. If there are no
            // nodes, the wheel is empty.
            val data = model.nodes?.map { node ->
                RotateTableView.TableItem(
                    node.no,
                    BitmapFactory.decodeResource(
                        resources,
                        if (node.rewardType == "exp") R.drawable.alralin_wx_loterry_icon_exp else R.drawable.alralin_wx_loterry_icon_rmb
                    ),
                    node.desc
                )
            } ?: mutableListOf()
            it.setData(data)
            // A single listener instance keeps the pending result from the ad callback until the
            // rotation finishes.
            it.rotateListener = RotateListener()
        }
    }

    /**
     * Checks the node with the same number first. It is accepted when the types match and that
     * node's amount is zero or less, or equal to the reward's amount. Otherwise it takes the first
     * node of the same type with an equal or non-positive amount and returns a copy pointed at
     * that node. Example: a reward for node 3, type "rmb", amount 50, where node 3 is "exp" and
     * node 5 is "rmb" with amount 0, returns a copy with node 5. It returns null when no node
     * fits.
     */
    private fun matchReward(reward: Reward2?): Reward2? {
        reward ?: return null
        model.nodes?.find { it.no == reward.node }?.let {

            if (it.rewardType != reward.rewardType) {
                return@let
            }
            if (it.rewardAmount > 0 && it.rewardAmount != reward.rewardAmount) {
                return@let
            }
            return reward
        }
        model.nodes?.find { it.rewardType == reward.rewardType && (it.rewardAmount == reward.rewardAmount || it.rewardAmount <= 0) }?.let {
            return reward.copy(node = it.no)
        } ?: kotlin.run {
            return null
        }
    }

    private inner class RotateListener : RotateTableView.OnRotateListener {

        /**
         * Set by the ad task callback and replaced again by matchReward, then read when the
         * rotation ends.
         */
        var result: Reward2? = null
        var rewardData: CurrentRewardData? = null
        var response: JSONObject? = null

        override fun onRotateFinished(next: Int) {
            Logger.d(TAG, "onAnimEnd: $next")
            // The manager's context must resolve to an activity, otherwise nothing further
            // happens.
            val context = WxRotateDialogManager.getInstance()?.context ?: return
            val activity = ContextUtils.getActivity(context) ?: return
            // The screen closes 500 ms after a result. The modal exp path shortens this to 50 ms.
            var delay = 500L
            if (result?.rewardType == "exp") {
                // In modal mode no dialog is shown: the caller receives code 0 together with the
                // raw task response.
                if (WxRotateDialogManager.getInstance()?.isModal == true) {
                    WxRotateDialogManager.getInstance()?.callback?.onEnd(0, response)
                    delay = 50L
                } else {
                    // The show and dismiss listeners move dialogShowCount, so the delayed finish
                    // below is ignored while the dialog is visible. Dismissing it clears the draw
                    // flag and finishes.
                    RewardResultDialog(
                        this@WxRotateDialogActivity,
                        listOf(Reward("exp", result?.rewardAmount ?: 0)),
                        true,
                        rewardData
                    ).apply {
                        setOnShowListener {
                            markDialogShow(true)
                        }

                        setOnDismissListener {
                            markDialogShow(false)
                            isDrawing = false
                            finish()
                        }

                        show()
                    }
                    WxRotateDialogManager.getInstance()?.callback?.onEnd(0)
                }
                // Cleared before the delayed finish so the draw guard in finish() does not block
                // it.
                isDrawing = false
                handler.postDelayed({
                    findViewById<RelativeLayout>(R.id.rl_rotate_root_layout).visibility =
                        View.INVISIBLE
                    finish()
                }, delay)

            } else if (result?.rewardType == "rmb") {
                //提现
                LuckyCatConfigManager.getInstance()
                    .showToast(activity, "正在授权提现...")
                // A withdrawal needs a logged-in user. If login fails, the screen reports 0 with a
                // toast and closes.
                if (!LuckyCatConfigManager.getInstance().isLogin) {
                    LuckyCatConfigManager.getInstance()
                        .login(this@WxRotateDialogActivity, "", "", object : ILoginCallback {

                            override fun loginSuccess() {
                                requestLottery(activity, delay)
                            }

                            override fun loginFailed(errCode: Int, errMsg: String?) {
                                LuckyCatConfigManager.getInstance().showToast(activity, "请先完成登录~")
                                WxRotateDialogManager.getInstance()?.callback?.onEnd(0)
                                isDrawing = false
                                finish()
                            }

                        })
                } else {
                    requestLottery(activity, delay)
                }

            }

        }

        /**
         * Requires result to be non-null, which holds because rotation only starts from a matched
         * reward. The withdraw type is parsed from withdrawKey. Code 0 and the delayed finish are
         * issued straight away without waiting for the withdrawal outcome, so the success screen
         * or fallback page opens on the manager's activity.
         */
        private fun requestLottery(activity: Activity, delay: Long) {
            ServiceManager.getInstance().getService(WithdrawStarter::class.java).start(
                WithdrawRequest(
                    activity,
                    MoneyFormatter.parseWithdrawType(result?.withdrawKey ?: ""),
                    result!!.withdrawAmount,
                    result!!.withdrawKey,
                    mutableMapOf(),
                    "wx_lottery"
                ), null,
                object : WithdrawCallback {
                    override fun onSuccess(resp: WithdrawResp) {
                        WithDrawSuccessDialogActivity.startActivity(
                            activity,
                            resp.cashAmount,
                            resp.type
                        )
                        ServiceManager.getInstance().getService(IWalletService::class.java)
                            .notifyUpdateWallet()
                    }

                    override fun onFailure(code: Int, msg: String) {
                        // If the withdrawal fails, page type 15 opens instead. Both success and
                        // failure refresh the wallet.
                        LuckyCatManager.getInstance().openSchema(
                            activity,
                            SchemaModel.Builder()
                                .setPageType(15)
                                .setHideBar(true)
                                .setHideStatusBar(true)
                                .setNeedEncode(false)
                                .build()
                        )
                        ServiceManager.getInstance().getService(IWalletService::class.java)
                            .notifyUpdateWallet()
                    }

                    override fun onCancel() {
                    }
                })
            WxRotateDialogManager.getInstance()?.callback?.onEnd(0)
            isDrawing = false
            handler.postDelayed({
                finish()
            }, delay)
        }


        override fun onItemHidden(view: View?) {
        }

        override fun onItemShown(view: View?) {
            // The tap acts as the draw trigger. When progress is NotEnough, the toast shows
            // actionTimes minus times, so 5 required and 3 watched shows 2.
            if (model.processModel.statusType == ProcessModel.Status.NotEnough) {
                PopupTracker.reportPopupClick("turntable_low_adtimes", "main_btn")
                Toast.makeText(
                    this@WxRotateDialogActivity,
                    "再看${model.processModel.actionTimes - model.processModel.times}次即可转盘抽奖",
                    Toast.LENGTH_LONG
                ).show()
                return
            }
            PopupTracker.reportPopupClick("turntable_popup", "main_btn")

            // Set before the video starts so the screen cannot be finished while the ad plays.
            isDrawing = true
            CommonAdLoader.showExcitingVideoAdWithTask(
                this@WxRotateDialogActivity,
                CommonAdLoader.ExcitingVideoAdRequest(model.rit, "wx_lottery"),
                "wx_video_total",
                null,
                true,
                object : RewardTaskCallback() {
                    override fun onTaskSuccess(completed: Boolean, response: JSONObject?) {
                        super.onTaskSuccess(completed, response)
                        // Parse errors are swallowed, for example from an empty reward_list.
                        // Because result is assigned last, a failed parse leaves it unchanged.
                        runCatching {
                            response?.let {
                                // result is only built when process_info is present. Missing
                                // fields of lucky_draw_result default to 0 or "".
                                response.optJSONObject("process_info")?.let {
                                    val processModel = ProcessModel(
                                        it.optInt("limits"),
                                        it.optInt("action_times"),
                                        it.optInt("times"),
                                        it.optInt("daily_times"),
                                        it.optInt("complete_status")
                                    )
                                    val drawResult = Reward2(processModel = processModel)
                                    drawResult.node =
                                        response.optJSONObject("lucky_draw_result")
                                            ?.optInt("node_no") ?: 0
                                    drawResult.withdrawAmount =
                                        response.optJSONObject("lucky_draw_result")
                                            ?.optInt("cash_amount") ?: 0
                                    drawResult.withdrawKey =
                                        response.optJSONObject("lucky_draw_result")
                                            ?.optString("task_key") ?: ""
                                    // Only the first entry of reward_list sets the reward amount
                                    // and type.
                                    val reward = response.optJSONArray("reward_list")
                                        ?.get(0) as? JSONObject
                                    drawResult.rewardAmount = reward?.optInt("amount") ?: 0
                                    drawResult.rewardType = reward?.optString("type") ?: ""
                                    result = drawResult
                                    this@RotateListener.response = response
                                }
                            }
                            rewardData = RewardApi.parseReward(response)

                        }
                    }

                    override fun onTasksDone(completed: Boolean, reward: Boolean) {
                        Logger.d(TAG, "end $result")
                        // With no parsed result, the flag is cleared and a toast is shown, but the
                        // screen stays open so the user can tap again.
                        if (result == null) {
                            isDrawing = false
                            LuckyCatConfigManager.getInstance()
                                .showToast(
                                    this@WxRotateDialogActivity,
                                    "网络不佳，请稍后重试"
                                )
                            return
                        }
                        // A result that fits no node ends the draw with code 0 instead of
                        // spinning.
                        result = matchReward(result)
                        result?.let {
                            rotateTo(it)
                            findViewById<RotateTableLayout>(R.id.rotate_table).setCanLottery(true)
                        } ?: run {
                            isDrawing = false
                            finish()
                            WxRotateDialogManager.getInstance()?.callback?.onEnd(0)
                        }
                    }

                }
            )
        }
    }

    private fun rotateTo(result: Reward2) {
        // Nodes are numbered from 1 and wheel positions from 0, so node 4 spins to index 3.
        findViewById<RotateTableLayout>(R.id.rotate_table).startRotation(index = result.node - 1)
    }

    private fun markDialogShow(show: Boolean) {

        // A count that has gone negative is clamped back to zero before the change is applied.
        if (dialogShowCount.get() < 0) {
            dialogShowCount.set(0)
        }
        if (show) {
            dialogShowCount.getAndIncrement()
        } else {
            dialogShowCount.getAndDecrement()
        }
        Logger.d(TAG, "markDialogShow: $show, $dialogShowCount")
    }

    override fun finish() {
        // The dialog count is checked first, so an open dialog suppresses the "drawing" toast as
        // well.
        if (dialogShowCount.get() > 0) return
        if (isDrawing) {
            LuckyCatConfigManager.getInstance()
                .showToast(this@WxRotateDialogActivity, "正在抽奖...")
            return
        }
        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Code 31003 is sent on every destruction, including after a result has already reported
        // 0.
        WxRotateDialogManager.getInstance()?.callback?.onEnd(31003)
    }

    override fun onBackPressed() {
        // Back handling is passed through unchanged. The default handling ends in finish(), so the
        // same guards apply.
        super.onBackPressed()
    }

    companion object {
        private val TAG = "WxRotateDialogActivity"

        /**
         * FLAG_ACTIVITY_NEW_TASK lets the screen start from a non-activity context. Any failure to
         * start it is reported as 31002.
         */
        fun startActivity(context: Context, model: TaskDetail) {

            runCatching {
                val intent =
                    Intent(context, WxRotateDialogActivity::class.java).apply {
                        putExtra("model", model)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                context.startActivity(intent)
            }.onFailure {
                WxRotateDialogManager.getInstance()?.callback?.onEnd(31002)
            }
        }
    }
}
