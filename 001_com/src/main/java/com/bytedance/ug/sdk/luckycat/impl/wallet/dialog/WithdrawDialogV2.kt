/*
 * Shows a full-screen withdrawal dialog that lists cash-out options from a TakeCashPage model,
 * tracks the selected option and sends the main button to one of several outcomes. bindModel must
 * run first: it builds one item view per option, wires the click handlers, registers the dialog
 * for reward changes and applies the balance through updateRewardData, which preselects an option
 * and sets the main button's opacity. Later balance updates arrive through notifyRewardChange.
 * tryWithdraw checks balance, active count and level in that order, then opens a follow-up dialog
 * or starts the withdrawal flow; dismiss removes the listener.
 */
package com.bytedance.ug.sdk.luckycat.impl.wallet.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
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

/**
 * selectedIndex, itemViews and rewardItems share positions, so index i in each refers to the same
 * option.
 */
class WithdrawDialogV2(
    context: Context
) :
    Dialog(context, R.style.alralin_luckycat_dialog), IRewardChangeListener, DialogController {

    companion object

    /**
     * -1 means nothing is selected yet; updateRewardData preselects only while it is negative.
     */
    private var selectedIndex = -1
    private val itemViews = arrayListOf<DialogItemViewV2>()
    /**
     * Latest balance data, replaced by each non-null reward change; while null, every balance
     * comparison treats the balance as 0.
     */
    private var rewardData: CurrentRewardData? = null
    private val rewardItems = arrayListOf<TakeCash>()
    private var adUnitId: String = ""
    private var subtitle: String = ""
    /**
     * lateinit: tryWithdraw reads it, so bindModel must run before any withdrawal or access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mModel: TakeCashPage
    /**
     * When false, preloadRewardAd never requests an ad.
     */
    private var preloadAd: Boolean = false

    init {
        // These window flags together let the dialog draw under the status bar for a full-screen
        // layout.
        window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        setCanceledOnTouchOutside(false)

        setContentView(R.layout.alralin_wallet_withdraw_dialog_v2)

        // ownerActivity is set only when the context resolves to an activity; while it stays null,
        // the follow-up dialogs and the withdrawal flow are skipped.
        ContextUtils.getActivity(context)?.let { ownerActivity = it }
    }

    override fun bindModel(model: TakeCashPage, preloadAd: Boolean) {
        this.preloadAd = preloadAd
        this.mModel = model

        adUnitId = model.adUnitId
        subtitle = model.subtitle
        rewardData = model.rewardData
        // Both lists are cleared and refilled together so their positions stay aligned.
        rewardItems.clear()
        itemViews.clear()
        rewardItems.addAll(model.rewardItems)
        rewardItems.forEach {
            val itemView = DialogItemViewV2(context)
            Logger.d("WithdrawDialogV2", "setup $it")
            // The title falls back to a fixed text when the option has no active-limit text, and a
            // null formatted amount becomes an empty subtitle.
            itemView.setData(
                title = it.activeLimitText.ifEmpty { "预计2天完成" },
                subTitle = MoneyFormatter.format(it.amount) ?: ""
            )
            itemViews.add(itemView)
            findViewById<FlowLayout>(R.id.flow_container).addView(itemView)
        }

        itemViews.forEachIndexed { index, view ->
            view.setOnClickListener {
                // Tapping the option already selected does nothing, so the style and ad preload
                // are not redone.
                if (selectedIndex == index) {
                    return@setOnClickListener
                }
                view.setSelectedStyle()
                if (selectedIndex >= 0) {
                    itemViews[selectedIndex].setUnselectedStyle()
                }
                selectedIndex = index
                // Full opacity marks an option the balance covers and that is not done: amount 30
                // with rmb 50 and done false gives 255, while amount 100 gives 127. The button
                // stays clickable either way, because tryWithdraw runs its own checks.
                if (rewardItems[index].amount <= (rewardData?.rmb ?: 0) && !rewardItems[index].done) {
                    findViewById<TextView>(R.id.tv_withdraw).background.alpha = 255
                } else {
                    findViewById<TextView>(R.id.tv_withdraw).background.alpha = 127
                }
                preloadRewardAd(index)
            }
        }

        findViewById<TextView>(R.id.tv_withdraw).setOnClickListener {
            // coerceAtLeast(0) reports option1 when nothing is selected; selected index 2 reports
            // option3.
            PopupTracker.reportPopupClick("radicalness_withdraw", "main_btn",
                JSONObject().apply { put("withdraw_option", "option${selectedIndex.coerceAtLeast(0) + 1}") })
            tryWithdraw(selectedIndex)
        }

        // The hint view is looked up as nullable, so no text is set when the layout lacks it;
        // otherwise the user level's description wins over the fixed fallback.
        findViewById<TextView?>(R.id.tv_hint)?.let {
            val text = rewardData?.userLevel?.activeDesc
            if (!text.isNullOrEmpty()) {
                it.text = text
            } else {
                it.text = "30天后余额归零，开始下期活动"
            }
        }

        findViewById<CountDownView>(R.id.close).setOnClickListener {
            dismiss()
            PopupTracker.reportPopupClick("radicalness_withdraw", "close")
        }

        // Registers this dialog so notifyRewardChange receives balance updates; dismiss removes
        // the registration.
        TaskStateSwitchMap.addTaskStateChangeListener(this, false)

        ServiceManager.getInstance().getService(IWalletService::class.java).notifyUpdateWallet()

        // Applies the model's balance straight away, which also performs the one-time
        // preselection.
        updateRewardData(model.rewardData)

        val partTakeCash = model.partTakeCash
        val tvWithdrawPart = findViewById<TextView>(R.id.tv_withdraw_part)
        // The secondary button shows only when the model enables it and gives a non-empty URL;
        // otherwise it is removed from the layout.
        if (partTakeCash != null && partTakeCash.showButton && partTakeCash.btnUrl.isNotEmpty()) {
            tvWithdrawPart.visibility = View.VISIBLE
            tvWithdrawPart.text = partTakeCash.btnText
            tvWithdrawPart.setOnClickListener {
                PopupTracker.reportPopupClick("radicalness_withdraw", "sub_btn",
                    JSONObject().apply {
                        put("withdraw_option", "option${selectedIndex.coerceAtLeast(0) + 1}")
                    })
                LuckyCatManager.getInstance().openSchema(context, partTakeCash.btnUrl)
            }
        } else {
            tvWithdrawPart.visibility = View.GONE
        }

    }

    /**
     * Null updates are ignored, keeping the last known balance.
     */
    override fun notifyRewardChange(currentRewardData: CurrentRewardData?) {
        if (currentRewardData != null) {
            updateRewardData(currentRewardData)
        }
    }

    private fun updateRewardData(data: CurrentRewardData) {
        rewardData = data

        findViewById<TextView?>(R.id.tv_amount)?.text = MoneyFormatter.format(data.rmb)

        // Preselect the largest option the balance covers, only once
        if (selectedIndex < 0) {
            // indexOfLast picks the last option the balance covers: amounts [1, 5, 20] with rmb 10
            // give index 1. When no option is covered, the first one is chosen.
            val index = rewardItems.indexOfLast { data.rmb >= it.amount }
            val realIndex = if (index >= 0) index else 0

            if (selectedIndex >= 0) {
                itemViews[selectedIndex].setUnselectedStyle()
            }
            selectedIndex = realIndex
            itemViews[realIndex].setSelectedStyle()
            val requiredAmount = rewardItems[realIndex].amount
            val withdrawDone = rewardItems[realIndex].done
            val tvWithdraw = findViewById<TextView>(R.id.tv_withdraw)
            if (requiredAmount <= (rewardData?.rmb ?: 0) && !withdrawDone) {
                tvWithdraw.background.alpha = 255
            } else {
                tvWithdraw.background.alpha = 127
            }
            // Preloading runs here too, so the preselected option gets the same treatment as a
            // tapped one.
            preloadRewardAd(realIndex)
        }
    }

    /**
     * Only a failed balance check shows a toast and leaves the dialog open. The active-count,
     * level and withdrawal paths all end by dismissing it.
     */
    private fun tryWithdraw(index: Int) {
        Logger.d("WithdrawDialogV2", "tryWithdraw index=$index data=$rewardData")
        if (rewardItems[selectedIndex].amount > (rewardData?.rmb ?: 0)) {
            LuckyCatConfigManager.getInstance().showToast(context, "余额不足，继续赚钱吧")
            return
        }

        val currentActiveCount = rewardData?.userLevel?.activeCount ?: 0
        // Too few active counts opens ActiveCountDialog with the current and required counts, but
        // only on a live activity; this dialog is dismissed even when no activity is available.
        if (currentActiveCount < rewardItems[index].activeCountLimit) {
            val ownerActivity = ownerActivity
            if (ownerActivity != null && !ownerActivity.isFinishing && !ownerActivity.isDestroyed) {
                ActiveCountDialog(
                    ownerActivity,
                    currentActiveCount,
                    rewardItems[index].activeCountLimit,
                    rewardItems[index].levelLimitText
                ).show()
            }
            dismiss()
            return
        }

        val userLevel = rewardData?.userLevel?.level ?: 0
        // A level below the option's requirement hands over to LevelLimitDialog, passing the same
        // secondary-button settings that bindModel used.
        if (userLevel < rewardItems[index].level) {
            val ownerActivity = ownerActivity
            if (ownerActivity != null && !ownerActivity.isFinishing && !ownerActivity.isDestroyed) {
                val nextLevel = rewardItems[index].level
                val partTakeCash = mModel.partTakeCash
                val hasSubButton = partTakeCash != null
                        && partTakeCash.showButton
                        && partTakeCash.btnUrl.isNotEmpty()
                val subButtonText = mModel.partTakeCash?.btnText ?: ""
                val subButtonSchema = mModel.partTakeCash?.btnUrl ?: ""
                LevelLimitDialog(
                    ownerActivity, userLevel, nextLevel, hasSubButton, subButtonText, subButtonSchema,
                    mModel.adUnitId,
                    mModel.subtitle, ""
                ).show()
            }
            dismiss()
            return
        }

        Logger.d("WithdrawDialogV2", "tryWithdraw go withdraw")
        // The withdrawal starts only on a live activity, and this dialog is dismissed right after
        // the request, without waiting for the callback.
        ownerActivity?.let {
            if (!it.isFinishing && !it.isDestroyed) {
                val luckWithdrawService =
                    ServiceManager.getInstance().getService(WithdrawStarter::class.java)
                val item = rewardItems[index]
                luckWithdrawService.start(
                    WithdrawRequest(
                        it,
                        MoneyFormatter.toWithdrawType(item.withdrawKey),
                        item.amount,
                        item.withdrawKey,
                        mutableMapOf(),
                        "wallet_pendant_withdraw_page"
                    ),
                    null,
                    object : WithdrawCallback {
                        // On success, the amount and type come from the response rather than from
                        // the selected option.
                        override fun onSuccess(resp: WithdrawResp) {
                            WithDrawSuccessDialogActivity.startActivity(
                                it,
                                resp.cashAmount,
                                resp.type
                            )
                        }

                        // The failure fallback depends on the model type: type 2 opens a fixed
                        // page, and any other type opens the schema that openPage builds.
                        override fun onFailure(resultCode: Int, msg: String) {
                            if (mModel.type == 2) {
                                LuckyCatManager.getInstance().openSchema(
                                    context,
                                    "https://reward-api.example/luckycat/open_fission_falcon/page/playlet_radicalness_withdraw?hide_bar=1&hide_status_bar=1"
                                )
                            } else {
                                openPage(15)
                            }
                        }

                        override fun onCancel() {
                        }
                    })
            }
        }
        dismiss()
    }

    /**
     * Requests a reward video only when the user's level is below the option's requirement,
     * preloading is enabled and an ad unit is set. Both callbacks are empty, so the result is
     * ignored.
     */
    private fun preloadRewardAd(index: Int) {
        val userLevel = rewardData?.userLevel?.level ?: 0
        if (userLevel < rewardItems[index].level && preloadAd) {
            if (adUnitId.isNotEmpty()) {
                Logger.i("withdraw dialog preload ad $adUnitId")
                LuckyCatConfigManager.getInstance().loadRewardVideoAd(
                    context,
                    adUnitId,
                    JSONObject(),
                    object : IRewardVideoAdCallback {
                        override fun onRewardSuccess(rewardData: RewardData) {}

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

    /**
     * Any exception from dismissing is swallowed; if super.dismiss throws, the listener is not
     * removed.
     */
    override fun dismiss() {
        try {
            super.dismiss()
            TaskStateSwitchMap.removeTaskStateChangeListener(this)
        } catch (ignore: Throwable) {
        }
    }

    /**
     * The empty override means the back key never closes this dialog, leaving the close view and
     * the buttons as the only ways to close it.
     */
    override fun onBackPressed() {
    }

    override fun showDialog() {
        show()
    }

    /**
     * Exceptions during show are swallowed, and the show event is reported only after super.show
     * returns normally.
     */
    override fun show() {
        try {
            super.show()
            PopupTracker.reportPopupShow("radicalness_withdraw")
        } catch (ignore: Throwable) {
        }
    }

    /**
     * Builds a schema for the given page type with bar and status bar hidden, using the configured
     * page and task-tab base URLs, then opens it.
     */
    private fun openPage(type: Int) {
        LuckyCatManager.getInstance().openSchema(
            context,
            UrlUtils.toSchema(
                SchemaModel.Builder()
                    .setPageType(type)
                    .setHideBar(true)
                    .setHideStatusBar(true)
                    .setNeedEncode(false)
                    .build(),
                LuckyCatConfigManager.getInstance().pageBaseUrl,
                LuckyCatConfigManager.getInstance().taskTabUrl
            )
        )
    }

}
