/*
 * Shows a cash sign-in widget. loadModel fetches a CashSignInModel, and bindModel draws the title,
 * one DayDetailView per dayList entry and the claim button, then wires the button's click. A click
 * takes one of three routes: a login prompt when logged out, a rewarded video ad when the model
 * has a rit and completeStatus is 1, or a direct reward request through fetchReward. Cash rewards
 * with a withdraw key go to showReward, which starts a withdrawal and refetches the model. The
 * requesting flag is shared by all these routes and blocks repeat clicks until bindModel redraws
 * or a failure path clears it.
 */
package com.bytedance.ug.sdk.luckycat.impl.new_pendant.cash_sign_in_pendant.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.callback.ILoginCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IRewardVideoAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.RewardData
import com.bytedance.ug.sdk.luckycat.api.custom_task.Reward
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.api.new_pendant.CashSignInPendantConfig
import com.bytedance.ug.sdk.luckycat.api.service.IWalletService
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.bytedance.ug.sdk.luckycat.impl.dialog.RewardResultDialog
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.LogHelper
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.PendantWidget
import com.bytedance.ug.sdk.luckycat.impl.wallet.dialog.WithDrawSuccessDialogActivity
import com.bytedance.ug.sdk.luckycat.utils.ContextUtils
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.ad.CommonAdLoader
import com.alralin.nounsdk.proguard.ad.RewardTaskCallback
import com.alralin.nounsdk.proguard.cashsignin.CashSignInApi
import com.alralin.nounsdk.proguard.cashsignin.CashSignInCallback
import com.alralin.nounsdk.proguard.account.AccountChangedEvent
import com.alralin.nounsdk.proguard.event.Event
import com.alralin.nounsdk.proguard.event.EventBus
import com.alralin.nounsdk.proguard.event.EventListener
import com.alralin.nounsdk.proguard.es.CashSignInModel
import com.alralin.nounsdk.proguard.es.CashSignInReward
import com.alralin.nounsdk.proguard.withdraw.WithdrawCallback
import com.alralin.nounsdk.proguard.withdraw.WithdrawRequest
import com.alralin.nounsdk.proguard.withdraw.WithdrawResp
import com.alralin.nounsdk.proguard.withdraw.WithdrawStarter
import com.alralin.nounsdk.proguard.withdraw.WithdrawType
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.alralin.nounsdk.proguard.lizard.LuckyCatManager
import com.alralin.nounsdk.proguard.reward2.GetRewardRequest
import com.alralin.nounsdk.proguard.reward2.JsonParser
import com.alralin.nounsdk.proguard.reward2.RewardApi
import com.alralin.nounsdk.proguard.reward2.RewardCallback

import org.json.JSONObject

class CashSignInPendantView @JvmOverloads constructor(
    val config: CashSignInPendantConfig,
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs), PendantWidget {

    /**
     * Set on each accepted click. Cleared when bindModel finishes, or when a login, model fetch or
     * reward request fails. While it is true, clicks are only logged, with status -1.
     */
    private var requesting = false //防止快速点击
    /**
     * Filled by the ad callback's onTaskSuccess and read in onTasksDone, where null means no
     * usable reward was parsed.
     */
    private var reward: CashSignInReward? = null
    /**
     * Set when the first preload starts and never reset in this class, so each view instance
     * preloads at most once.
     */
    private var adPreloaded = false

    // An account change refetches the sign-in detail, so the days and button redraw for the
    // new account. It listens from creation and while the view is on the screen, not once removed.
    private val accountListener = object : EventListener {
        override fun onEvent(event: Event?) {
            if (event is AccountChangedEvent) {
                loadModel()
            }
        }
    }

    init {
        addView(
            LayoutInflater.from(context)
                .inflate(R.layout.luckycat_cash_sign_in_fragment, null, false),
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        )

        // Registering in init means account changes that arrive before the view is attached also
        // trigger a refetch.
        EventBus.getInstance().register(accountListener)

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getInstance().register(accountListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregistering on detach stops the bus from calling back into a view that has left the
        // window.
        EventBus.getInstance().unregister(accountListener)
    }

    /**
     * Called with each fetched model. It replaces the click listener, rebuilds the day row from
     * scratch and restyles the button, so repeated calls leave no stale days or handlers. The
     * click handler captures the model, so a click always acts on the most recently bound one.
     */
    fun bindModel(model: CashSignInModel) {
        // The show event carries the same status mapping as clicks, so completeStatus 2 is logged
        // as done.
        LogHelper.logWidgetShow(getPendantName(), mapWidgetStatus(model.completeStatus), getPendantLogExtra())
        findViewById<TextView>(R.id.btn).setOnClickListener {
            // A click while a request is in flight is logged with status -1, which mapWidgetStatus
            // turns into ongoing, and is otherwise ignored.
            if (requesting) {
                logStatus(-1)
                return@setOnClickListener
            } else {
                logStatus(model.completeStatus)
            }
            requesting = true
            // When logged out, login comes first. On success the model is refetched and its
            // bindModel clears requesting, so the user must click again to claim.
            if (LuckyCatConfigManager.getInstance().isLogin.not()) {
                LuckyCatConfigManager.getInstance().login(ContextUtils.getActivity(context), "", "", object : ILoginCallback {
                    override fun loginSuccess() {
                        Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show()
                        loadModel()
                    }

                    override fun loginFailed(errCode: Int, errMsg: String?) {
                        Toast.makeText(context, "请先完成登录~", Toast.LENGTH_SHORT).show()
                        requesting = false
                    }
                })
            } else if (model.rit != null && model.completeStatus == 1) {
                // Cleared so that a reward left from an earlier ad cannot be shown if this ad
                // yields none.
                reward = null
                var activity = ContextUtils.getActivity(context)
                if (activity != null) {
                    // The loading dialog appears only when an activity can be resolved from the
                    // context.
                    LuckyCatConfigManager.getInstance().showLoading(activity, "广告加载中...")
                }
                CommonAdLoader.showExcitingVideoAdWithTask(
                    context,
                    CommonAdLoader.ExcitingVideoAdRequest(
                        model.rit.toString(),
                        "sp_cash_sign_in",
                    ),
                    "sp_cash_sign_in",
                    null,
                    true,
                    object : RewardTaskCallback() {
                        override fun onTaskSuccess(success: Boolean, data: JSONObject?) {
                            super.onTaskSuccess(success, data)
                            // optJSONArray and optJSONObject return null when a key is absent, so
                            // those cases fall back to "" or 0. An empty reward_list makes get(0)
                            // throw, the exception is swallowed, and reward stays null, as it was
                            // cleared before the ad request.
                            try {
                                // If data is null, nothing runs and reward stays null, so
                                // onTasksDone takes its failure branch.
                                data?.let { json ->
                                    val typeObj = ((json.optJSONArray("reward_list")?.get(0) as? JSONObject))
                                    val type = typeObj?.optString("type") ?: ""
                                    val amountObj = ((json.optJSONArray("reward_list")?.get(0) as? JSONObject))
                                    val amount = amountObj?.optInt("amount") ?: 0
                                    val keyObj = json.optJSONObject("lucky_draw_result")
                                    val withdrawKey = keyObj?.optString("task_key") ?: ""
                                    val cashAmountObj = json.optJSONObject("lucky_draw_result")
                                    val withdrawAmount = cashAmountObj?.optInt("cash_amount") ?: 0
                                    reward =  CashSignInReward(
                                        type,
                                        amount,
                                        withdrawAmount,
                                        withdrawKey
                                    )
                                }
                            }catch (e : Throwable) {

                            }
                        }

                        // The loading dialog opened before the ad request is dismissed here, once
                        // the ad grants its reward, and in onTasksDone if it closes or fails without one.
                        override fun onTaskResult(success: Boolean, data: JSONObject?) {
                            super.onTaskResult(success, data)
                            LuckyCatConfigManager.getInstance().dismissLoading()
                        }

                        override fun onTasksDone(rewarded: Boolean, completed: Boolean) {
                            super.onTasksDone(rewarded, completed)
                            LuckyCatConfigManager.getInstance().dismissLoading()
                            // With a parsed reward, showReward starts the withdrawal and
                            // refetches. Without one, a toast is shown and the model is refetched,
                            // and that refetch's bindModel releases the click guard.
                            reward?.let {
                                showReward(it)
                            } ?: run {
                                LuckyCatConfigManager.getInstance().showToast(context, "网络不佳，请稍后重试")
                                loadModel()
                            }
                        }

                    }
                )
            } else {
                // All other cases claim directly through the reward API. These include
                // completeStatus 0, status 1 without a rit, and status 2, whose button is only
                // faded, not disabled.
                fetchReward(model)
            }
        }
        val titleModel = model.titleConfig
        findViewById<TextView>(R.id.title_text).text = titleModel.titleText
        findViewById<TextView>(R.id.reward_text).text = titleModel.rewardText
        findViewById<TextView>(R.id.desc_text).text = titleModel.descText
        // The bundled red-packet drawable is passed as the fallback image for the reward icon.
        LuckyCatConfigManager.getInstance().loadImageWithLoader(
            titleModel.rewardIcon,
            findViewById<ImageView>(R.id.reward_icon),
            context.getDrawable(R.drawable.luckycat_cash_sign_in_redpack)
        )

        findViewById<LinearLayout>(R.id.day_container)?.apply {
            removeAllViews()
            val count = model.dayList.size
            // Day numbers start at 1. With a 7-entry dayList, the views get days 1 to 7 from
            // entries 0 to 6. Each has width 0 and weight 1, so they share the row equally. An
            // empty list leaves the row empty.
            for (i in 1..count) {
                val it = model.dayList[i - 1]
                addView(
                    DayDetailView(
                        context, day = i, today = model.today, detail = it
                    ),
                    LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                )
            }
        }

        // Status 2 fades the button to half alpha and picks one of two texts, depending on whether
        // today equals dayList.size (for example 7 of 7). Every other status restores full alpha
        // and the claim text.
        when (model.completeStatus) {
            2 -> {
                findViewById<TextView>(R.id.btn).apply {
                    alpha = 0.5f
                    if (model.today == model.dayList.size) {
                        text = "全部完成"
                    } else {
                        text = "明日可领"
                    }
                }
            }

            else -> {
                findViewById<TextView>(R.id.btn).apply {
                    alpha = 1f
                    text = "去领取"
                }
            }
        }

        // Releasing the guard here means any refetch that ends in bindModel makes the button
        // clickable again.
        requesting = false
        requestLayout()
        var ritId = model.rit
        // Preloading needs the same condition as the ad route, plus the config flag and no earlier
        // preload. Both callbacks are empty because the preload's result is not used in this
        // class.
        if (ritId != null && model.completeStatus == 1) {
            if (config.enablePreloadAd && adPreloaded.not()) {
                adPreloaded = true
                Logger.i("cash signin preload ad")
                LuckyCatConfigManager.getInstance().loadRewardVideoAd(
                    context,
                    ritId?.toString() ?: "",
                    JSONObject(),
                    object : IRewardVideoAdCallback {
                        override fun onRewardSuccess(rewardData: RewardData) {
                        }

                        override fun onRewardFail(errorCode: Int, errorMsg: String?, sdkErrorCode: Int) {
                        }
                    })
            }
        }
    }

    /**
     * Fetches the sign-in detail and binds it on success. Error code -200 hides the whole widget.
     * Every error releases the click guard, because no bindModel will run to do it.
     */
    fun loadModel() {
        CashSignInApi.fetchSignInDetail(object : CashSignInCallback {
            override fun onSuccess(model: CashSignInModel) {
                this@CashSignInPendantView.bindModel(model)
            }

            override fun onError(code: Int, msg: String?) {
                if (code == -200) {
                    visibility = GONE
                }
                requesting = false
            }

        })
    }

    /**
     * Refetches first, so the widget redraws whatever the withdrawal outcome. It then starts a
     * WX-type withdrawal of reward.withdrawAmount under reward.withdrawKey, but only while the
     * activity is neither destroyed nor finishing.
     */
    fun showReward(reward: CashSignInReward) {
        loadModel()
        val activity = ContextUtils.getActivity(context)
        if (activity != null && !activity.isDestroyed && !activity.isFinishing) {

            ServiceManager.getInstance().getService(WithdrawStarter::class.java)
                .start(
                    WithdrawRequest(
                        context = activity,
                        type = WithdrawType.WX,
                        cashAmount = reward.withdrawAmount,
                        cashTaskKey = reward.withdrawKey,
                        urlParams = mutableMapOf(),
                        enterFrom = "sp_cash_sign_in"
                    ),
                    null,
                    object : WithdrawCallback {
                        override fun onCancel() {
                        }

                        // A successful withdrawal opens the success screen with the amount and
                        // type from the response, then tells the wallet service to refresh.
                        override fun onSuccess(resp: WithdrawResp) {
                            WithDrawSuccessDialogActivity.startActivity(
                                context,
                                resp.cashAmount,
                                resp.type
                            )
                            ServiceManager.getInstance().getService(IWalletService::class.java)
                                .notifyUpdateWallet()
                            // The stored ad reward is also cleared after a successful withdrawal.
                            this@CashSignInPendantView.reward = null
                        }

                        // A failed withdrawal opens a schema page with the bar and status bar
                        // hidden. The wallet is still refreshed afterwards.
                        override fun onFailure(code: Int, msg: String) {
                            LuckyCatManager.getInstance().openSchema(
                                context,
                                SchemaModel.Builder()
                                    .setPageType(15)
                                    .setHideBar(true)
                                    .setHideStatusBar(true)
                                    .setNeedEncode(false)
                                    .build()
                            )
                            // 刷新钱包
                            ServiceManager.getInstance().getService(IWalletService::class.java)
                                .notifyUpdateWallet()
                        }
                    }
                )
        }
    }

    /**
     * Claims the reward without an ad. The parser reads the same fields as the ad route:
     * reward_list[0].type and .amount, and lucky_draw_result.task_key and .cash_amount, defaulting
     * to "" or 0. For example, {reward_list:[{type:"x",amount:100}]} with no lucky_draw_result
     * gives ("x", 100, 0, "").
     */
    private fun fetchReward(model: CashSignInModel) {
        RewardApi
            .getReward(
                GetRewardRequest("sp_cash_sign_in"),
                object : JsonParser<CashSignInReward> {
                    override fun parse(data: JSONObject): CashSignInReward? {
                        // An empty reward_list makes get(0) throw, and parse then returns null
                        // instead of a reward.
                        return try {
                            val typeObj = ((data.optJSONArray("reward_list")?.get(0) as? JSONObject))
                            val type = typeObj?.optString("type") ?: ""
                            val amountObj = ((data.optJSONArray("reward_list")?.get(0) as? JSONObject))
                            val amount = amountObj?.optInt("amount") ?: 0
                            val keyObj = data.optJSONObject("lucky_draw_result")
                            val withdrawKey = keyObj?.optString("task_key") ?: ""
                            val cashAmountObj = data.optJSONObject("lucky_draw_result")
                            val withdrawAmount = cashAmountObj?.optInt("cash_amount") ?: 0
                            CashSignInReward(
                                type,
                                amount,
                                withdrawAmount,
                                withdrawKey
                            )
                        } catch (e: Throwable) {
                            null
                        }
                    }
                },
                object : RewardCallback<CashSignInReward> {
                    override fun onSuccess(reward: CashSignInReward?, d: CurrentRewardData?) {
                        if (reward != null) {
                            // A blank withdraw key means a plain reward: it is shown in a
                            // RewardResultDialog, with the current reward data, and the model is
                            // refetched. A key means cash to withdraw, which goes to showReward.
                            if (reward.withdrawKey.isNullOrBlank()) {
                                var activity = ContextUtils.getActivity(context)
                                if (activity != null && !activity.isDestroyed && !activity.isFinishing) {
                                    RewardResultDialog(
                                        activity, listOf(Reward(reward.rewardType, reward.rewardAmount)), true, d, null
                                    ).show()
                                }
                                loadModel()
                            } else {
                                showReward(reward)
                            }
                        } else {
                            // A null reward only releases the guard. No message is shown and no
                            // refetch happens.
                            requesting = false
                        }
                    }

                    override fun onError(errorCode: Int, errMsg: String) {
                        // Error code 10 triggers the same login flow as a logged-out click. After
                        // login, the model is refetched and no reward is requested.
                        if (errorCode == 10) {
                            LuckyCatConfigManager.getInstance().login(ContextUtils.getActivity(context), "", "", object : ILoginCallback {
                                override fun loginSuccess() {
                                    Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show()
                                    loadModel()
                                }

                                override fun loginFailed(errCode: Int, errMsg: String?) {
                                    Toast.makeText(context, "请先完成登录~", Toast.LENGTH_SHORT).show()
                                    requesting = false
                                }
                            })
                        } else {
                            // Other errors are shown in a CashSignInDialog together with the
                            // current completeStatus, and the click guard is released.
                            CashSignInDialog(
                                context,
                                model.completeStatus,
                                errMsg,
                                errorCode
                            ).show()
                            requesting = false
                        }
                    }
                }
            )
    }

    /**
     * This name tags every show and click event logged by this widget.
     */
    override fun getPendantName(): String {
        return "7days_cash"
    }

    /**
     * Maps a completeStatus to a log status. 0 and 1 map to receive, 2 maps to done, and any other
     * value, including the -1 used for blocked clicks, maps to ongoing.
     */
    private fun mapWidgetStatus(status: Int): LogHelper.WidgetStatus {
        return when (status) {
            0 -> LogHelper.WidgetStatus.receive
            1 -> LogHelper.WidgetStatus.receive
            2 -> LogHelper.WidgetStatus.done
            else -> LogHelper.WidgetStatus.ongoing
        }
    }

    /**
     * Logs a click with the mapped status and the pendant's extra log data.
     */
    private fun logStatus(status: Int) {
        LogHelper.logWidgetClick(getPendantName(), mapWidgetStatus(status), getPendantLogExtra())
    }

}
