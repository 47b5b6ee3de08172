/*
 * Shows a full-screen withdrawal dialog that lists cash-out tiers from a TakeCashPage, tracks
 * which tier is selected, and sends the withdraw button to a failure screen, a schema page or the
 * withdraw service. bindModel builds one DialogItemView per tier, wires the tier and button
 * clicks, registers the dialog for reward changes, and ends with updateRewardInfo. That method
 * refreshes the balance and level text and picks a default tier only while nothing is selected.
 * selectedIndex, withdrawItems and itemViews share one index space, and every eligibility check
 * reads the latest rewardData.
 */
package com.bytedance.ug.sdk.luckycat.impl.wallet.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.callback.ILoginCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IRewardChangeListener
import com.bytedance.ug.sdk.luckycat.api.callback.IRewardVideoAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.RewardData
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.api.service.IWalletService
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.bytedance.ug.sdk.luckycat.impl.dialog.PopupTracker
import com.bytedance.ug.sdk.luckycat.impl.widget.CountDownView
import com.bytedance.ug.sdk.luckycat.impl.widget.FlowLayout
import com.bytedance.ug.sdk.luckycat.utils.ContextUtils
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.UrlUtils
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.cashout.TakeCash
import com.alralin.nounsdk.proguard.cashout.TakeCashPage
import com.alralin.nounsdk.proguard.money.MoneyFormatter
import com.alralin.nounsdk.proguard.withdraw.WithdrawCallback
import com.alralin.nounsdk.proguard.withdraw.WithdrawRequest
import com.alralin.nounsdk.proguard.withdraw.WithdrawResp
import com.alralin.nounsdk.proguard.withdraw.WithdrawStarter
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.alralin.nounsdk.proguard.lizard.LuckyCatManager
import com.alralin.nounsdk.proguard.pendant.TaskStateSwitchMap
import org.json.JSONObject

class WithdrawDialog(context: Context) : Dialog(
    context,
    R.style.alralin_luckycat_dialog
), IRewardChangeListener, DialogController {

    /**
     * -1 means no tier is selected; any other value indexes both withdrawItems and itemViews.
     */
    private var selectedIndex: Int = -1
    /**
     * Filled in step with withdrawItems in bindModel, so position i here is the view for tier i
     * there.
     */
    private val itemViews = ArrayList<DialogItemView>()
    private val withdrawItems = ArrayList<TakeCash>() // 提现档位
    /**
     * Null until bindModel runs; checks then treat level and rmb as 0.
     */
    private var rewardData: CurrentRewardData? = null
    private var adSlotId: String = ""
    private var withdrawRule: String = ""
    private var withdrawModel: TakeCashPage? = null
    private var adPreloadEnabled: Boolean = false

    init {
        // These flags together let the dialog window draw behind the status bar.
        window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        //true 表明 Window 对象负责的区域： 将要被系统栏（如状态栏和导航栏）覆盖，而且是透明的
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.decorView?.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // Outside taps do nothing, and back presses do nothing because onBackPressed is empty, so
        // the close view is the user's only way out.
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.alralin_wallet_withdraw_dialog)
        // ownerActivity is set only when the context resolves to an Activity; the withdraw button
        // does nothing but toast without it.
        val activity = ContextUtils.getActivity(context)
        if (activity != null) {
            ownerActivity = activity
        }
    }

    override fun bindModel(model: TakeCashPage, adPreloadEnabled: Boolean) {
        this.adPreloadEnabled = adPreloadEnabled;
        withdrawModel = model
        adSlotId = model.adUnitId
        withdrawRule = model.subtitle
        rewardData = model.rewardData

        // Both lists are cleared before refilling so their indices stay aligned with
        // model.rewardItems.
        withdrawItems.clear()
        itemViews.clear()
        withdrawItems.addAll(model.rewardItems)
        withdrawItems.forEach {
            // A tier is eligible when the user's level reaches its level and the balance covers
            // its amount; for example, level 3 with rmb 50 against a tier of level 2 and amount
            // 100 is not eligible.
            val canWithdraw = (rewardData?.userLevel?.level ?: 0) >= it.level
                    && (rewardData?.rmb ?: 0) >= it.amount
            val itemView = DialogItemView(context)
            Logger.d("WithdrawDialog", "setup ${it}")
            // The last tier always shows its own desc; other tiers show a withdrawable label when
            // eligible, or else their required level.
            itemView.bind(
                if (it.last) it.desc else if (canWithdraw) "可提现" else "等级${it.level}",
                MoneyFormatter.format(it.amount) ?: "",
                it.tips,
                it.last,
                it.done
            )
            itemViews.add(itemView)

            val container = findViewById<FlowLayout>(R.id.flow_container)
            container.addView(itemView)
        }

        itemViews.forEachIndexed { index, itemView ->
            itemView.setOnClickListener {
                // Tiers already done cannot be selected, and tapping the current selection returns
                // early so the ad preload is not repeated.
                if (withdrawItems[index].done) {
                    return@setOnClickListener
                }
                if (selectedIndex == index) {
                    return@setOnClickListener
                }
                val canWithdraw = (rewardData?.userLevel?.level ?: 0) >= withdrawItems[index].level
                        && (rewardData?.rmb ?: 0) >= withdrawItems[index].amount
                // The new item's background reflects its eligibility, and the previous selection
                // is reset to its normal state.
                itemView.setErrorBackground(canWithdraw)
                if (selectedIndex >= 0) {
                    itemViews[selectedIndex].showNormalState()
                }
                selectedIndex = index
                preloadRewardAd(index)
            }
        }

        findViewById<TextView>(R.id.tv_withdraw).setOnClickListener {
            if (selectedIndex >= 0 && ownerActivity != null) {
                // Captured so the login callback withdraws the tier chosen at click time, even if
                // the selection changes while login is pending.
                val clickIndex = selectedIndex
                if (!LuckyCatConfigManager.getInstance().isLogin) {
                    LuckyCatConfigManager.getInstance()
                        .login(ownerActivity, "", "", object : ILoginCallback {
                            override fun loginSuccess() {
                                tryWithdraw(clickIndex)
                            }

                            override fun loginFailed(errCode: Int, errMsg: String?) {
                                Toast.makeText(context, "请先完成登录~", Toast.LENGTH_SHORT)
                                    .show()
                            }
                        })
                } else {
                    tryWithdraw(clickIndex)
                }
            } else {
                Toast.makeText(context, "请先选择提现金额~", Toast.LENGTH_SHORT).show()
            }

            // Reported on every button press, whether or not a withdrawal starts; withdraw_num is
            // the tier's level, or -1 when nothing is selected.
            PopupTracker.reportPopupClick(
                "withdraw_popup",
                "main_btn",
                JSONObject().apply {
                    put("withdraw_num", withdrawItems.getOrNull(selectedIndex)?.level ?: -1)
                }
            )
        }

        // Falls back to the fixed hint when activeDesc is null or empty.
        findViewById<TextView>(R.id.tv_hint)?.text =
            rewardData?.userLevel?.activeDesc?.takeIf { it.isNotEmpty() } ?: "30天后余额归零，开始下期活动"

        findViewById<CountDownView>(R.id.close).setOnClickListener {
            dismiss()
            PopupTracker.reportPopupClick("withdraw_popup", "close")
        }

        // Paired with the removal in dismiss; while registered, reward changes reach
        // notifyRewardChange.
        TaskStateSwitchMap.addTaskStateChangeListener(this, false);
        // Asks the wallet service to refresh; fresh data can then arrive through
        // notifyRewardChange.
        ServiceManager.getInstance().getService(IWalletService::class.java).notifyUpdateWallet()

        // First render uses the model's own reward data and picks the default selection.
        updateRewardInfo(model.rewardData)

    }

    /**
     * Null updates are ignored, so the previous rewardData stays in use.
     */
    override fun notifyRewardChange(currentRewardData: CurrentRewardData?) {
        currentRewardData?.let {
            updateRewardInfo(it)
        }
    }

    private fun updateRewardInfo(data: CurrentRewardData) {
        rewardData = data
        findViewById<TextView>(R.id.tv_amount)
            ?.text = MoneyFormatter.format(data.rmb)
        findViewById<TextView>(R.id.tv_detail)?.let {
            val levelStr = "等级"
            val upgradeStr = " 升级还需"
            val expStr = "经验"
            // Example: level 3, nextLevelExp 500 and curExp 320 give "等级Lv3 升级还需180经验".
            val ss = SpannableString(
                "${levelStr}Lv${data.userLevel?.level ?: 0}$upgradeStr" +
                        "${(data.userLevel?.nextLevelExp ?: 0L) - (data.userLevel?.curExp ?: 0L)}$expStr"
            )
            // The first span runs from the end of the level label up to the upgrade label,
            // covering "Lv3". The second covers the experience number up to the experience label.
            // Both are located with indexOf on the built string.
            ss.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF274D")),
                levelStr.length, ss.indexOf(upgradeStr),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            ss.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF274D")),
                ss.indexOf(upgradeStr) + upgradeStr.length,
                ss.indexOf(expStr),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            it.text = ss
        }

        // 刚打开时 一次性的默认选项
        if (selectedIndex < 0) {
            // 展示最高滑档的可提现金额
            val willClickIndex = withdrawItems.indexOfLast {
                (data.userLevel?.level ?: 0) >= it.level && data.rmb >= it.amount
                        && !it.done
            }.let { index ->
                if (index < 0) {
                    // If no tier is both eligible and not done, the first tier not yet done is
                    // chosen; if every tier is done this yields -1 and nothing is selected.
                    withdrawItems.indexOfFirst { !it.done }
                } else {
                    index
                }
            }
            if (selectedIndex >= 0) {
                itemViews[selectedIndex].showNormalState()
            }
            // Example: tiers with levels [1,2,4] and amounts [30,100,500], user level 2 and rmb
            // 150, select index 1. With rmb 10 nothing is eligible, so index 0 is chosen if it is
            // not done.
            selectedIndex = willClickIndex

            // Runs only on the first default pick; later reward updates refresh the text but keep
            // the user's selection.
            if (selectedIndex >= 0) {
                val canWithdraw = (data.userLevel?.level ?: 0) >= withdrawItems[selectedIndex].level
                        && data.rmb >= withdrawItems[selectedIndex].amount
                itemViews[selectedIndex].setErrorBackground(canWithdraw)
                preloadRewardAd(selectedIndex)
            }

        }
    }

    /**
     * Preloads only when the user's level is below the tier's level, preloading is enabled and
     * adSlotId is non-empty; both ad callbacks ignore the result.
     */
    private fun preloadRewardAd(index: Int) {
        // 获取激励视频广告
        if ((rewardData?.userLevel?.level ?: 0) < withdrawItems[index].level) {
            if (adPreloadEnabled) {
                adSlotId.takeIf { !it.isNullOrEmpty() }?.let {
                    Logger.i("withdraw dialog preload ad $it")
                    LuckyCatConfigManager.getInstance().loadRewardVideoAd(
                        context,
                        it,
                        JSONObject(),
                        object : IRewardVideoAdCallback {
                            override fun onRewardSuccess(rewardData: RewardData) {
                            }

                            override fun onRewardFail(
                                errorCode: Int,
                                errorMsg: String?,
                                sdkErrorCode: Int
                            ) {
                            }
                        })
                }
            }
        }
    }

    /**
     * Level is checked before balance, so a tier failing both reports the level shortage. Example:
     * tier level 5 with user level 3 reports that 2 more levels are needed.
     */
    private fun tryWithdraw(index: Int) {
        Logger.d("WithdrawDialog", "tryWithdraw index=$index data=$rewardData")
        val level = rewardData?.userLevel?.level ?: 0
        val money = rewardData?.rmb ?: 0
        if (level < withdrawItems[index].level) {
            Logger.d("WithdrawDialog", "tryWithdraw low level")
            WithDrawFailDialogActivity.startActivity(
                context,
                money,
                "等级不足无法提现",
                "再提升${withdrawItems[index].level - level}级 即可提现",
                adSlotId,
                withdrawRule,
                "wechat_withdraw_lowlevel"
            )
        } else if (money < withdrawItems[index].amount) {
            Logger.d("WithdrawDialog", "tryWithdraw low money")
            // Example: tier amount 100 with balance 30 gives a delta of 70, shown through
            // MoneyFormatter; this path passes empty ad slot and rule strings.
            val delta = withdrawItems[index].amount - money
            WithDrawFailDialogActivity.startActivity(
                context,
                money,
                "余额不足无法提现",
                "再赚${MoneyFormatter.format(delta)}元 即可提现",
                "",
                "",
                "wechat_withdraw_lowmoney"
            )
        } else {
            // The last tier opens schema page type 14 instead of calling the withdraw service.
            if (withdrawItems[index].last) {
                Logger.d("WithdrawDialog", "tryWithdraw isLast")
                openSchemaPage(14)
            } else {
                Logger.d("WithdrawDialog", "tryWithdraw go withdraw")
                val activity = this.ownerActivity
                // The request starts only while the owner activity is alive; the callbacks open
                // the success activity with the response's amount and type, open page type 15 on
                // failure, and do nothing on cancel.
                if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                    ServiceManager.getInstance().getService(WithdrawStarter::class.java).start(
                        WithdrawRequest(
                            activity,
                            MoneyFormatter.toWithdrawType(withdrawItems[index].withdrawKey),
                            withdrawItems[index].amount,
                            withdrawItems[index].withdrawKey,
                            mutableMapOf(),
                            "wallet_pendant_withdraw_page"
                        ), null, object : WithdrawCallback {
                            override fun onSuccess(withdrawResp: WithdrawResp) {
                                WithDrawSuccessDialogActivity.startActivity(
                                    activity,
                                    withdrawResp.cashAmount,
                                    withdrawResp.type
                                )
                            }

                            override fun onFailure(code: Int, message: String) {
                                openSchemaPage(15)
                            }

                            override fun onCancel() {

                            }
                        })
                }
                // Runs right after the start call, or at once if the activity is gone, without
                // waiting for any callback.
                this.dismiss()
            }
        }
    }

    /**
     * Removes the listener so reward updates stop reaching this dialog; any throwable from either
     * step is swallowed.
     */
    override fun dismiss() {
        try {
            super.dismiss()
            TaskStateSwitchMap.removeTaskStateChangeListener(this)
        } catch (t: Throwable) {
        }
    }

    override fun onBackPressed() {
    }

    /**
     * Goes through show so the popup show event is reported.
     */
    override fun showDialog() {
        show()
    }

    override fun show() {
        try {
            // The show event is reported only after super.show returns; a throwable skips the
            // report silently.
            super.show()
            PopupTracker.reportPopupShow("withdraw_popup")
        } catch (t: Throwable) {
        }
    }

    /**
     * Builds a schema for the given page type with bars hidden and no encoding, using the config
     * manager's page and task-tab URLs, then opens it with the dialog's context.
     */
    private fun openSchemaPage(pageType: Int) {
        val schema = UrlUtils.toSchema(
            SchemaModel.Builder()
                .setPageType(pageType)
                .setHideBar(true)
                .setHideStatusBar(true)
                .setNeedEncode(false)
                .build(),
            LuckyCatConfigManager.getInstance().pageBaseUrl,
            LuckyCatConfigManager.getInstance().taskTabUrl,
        )
        LuckyCatManager.getInstance().openSchema(context, schema)
    }

    companion object
}
