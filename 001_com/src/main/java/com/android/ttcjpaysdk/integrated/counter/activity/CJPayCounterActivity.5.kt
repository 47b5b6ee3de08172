/*
 * Runs the integrated payment counter screen. It looks up the counter, QR code, verify and combine
 * services, registers its callbacks with them, and reacts to bind-card, sign-query, verify and
 * credit-pay outcomes. Much of its state lives in static fields of OuterPayStartState, such as the
 * used card numbers, the current card, the credit-pay result code and the list of open counter
 * activities, so it is shared across counter instances. Credit-pay results enter through
 * handleResultCode, which records the code and dispatches to handlers. Those handlers either
 * rebuild the method fragment and update the credit_pay sub pay type, or, in toast-only mode, just
 * show a toast and call updateFlag. Exit and button dialogs are built with DialogBuilder, and
 * their shows and clicks are reported through EventReporter.
 */
package com.android.ttcjpaysdk.integrated.counter.activity

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import com.android.ttcjpaysdk.base.framework.utils.ContextHelper
import com.android.ttcjpaysdk.base.mvp.base.MvpBaseActivity
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayCombineCallback
import com.android.ttcjpaysdk.base.service.ICJPayCombineService
import com.android.ttcjpaysdk.base.service.ICJPayCounterService
import com.android.ttcjpaysdk.base.service.ICJPayIntegratedQrCodeService
import com.android.ttcjpaysdk.base.service.ICJPayIntegratedQrCodeServiceCallback
import com.android.ttcjpaysdk.base.service.ICJPayVerifyCardSignCallBack
import com.android.ttcjpaysdk.base.service.ICJPayVerifyFingerprintCallBack
import com.android.ttcjpaysdk.base.service.ICJPayVerifyNothingCallback
import com.android.ttcjpaysdk.base.service.ICJPayVerifyOneStepPaymentCallBack
import com.android.ttcjpaysdk.base.service.ICJPayVerifyParamsCallBack
import com.android.ttcjpaysdk.base.service.ICJPayVerifyResultCallBack
import com.android.ttcjpaysdk.base.service.ICJPayVerifyService
import com.android.ttcjpaysdk.base.service.ICJPayVerifyStackStateCallback
import com.android.ttcjpaysdk.base.service.INormalBindCardCallback
import com.android.ttcjpaysdk.base.ui.data.CJPayButtonInfo
import com.android.ttcjpaysdk.base.ui.data.IconTips
import com.android.ttcjpaysdk.base.ui.widget.CJPayTextLoadingView
import com.android.ttcjpaysdk.integrated.counter.CounterCallbacks
import com.android.ttcjpaysdk.integrated.counter.data.QuerySignInfo
import com.android.ttcjpaysdk.integrated.counter.data.SubPayTypeInfo
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.bindcard.BindCardHelper
import com.alralin.nounsdk.proguard.common.TfccKeyProvider
import com.alralin.nounsdk.proguard.counterutil.ButtonActionHelper
import com.alralin.nounsdk.proguard.counterutil.EventReporter
import com.alralin.nounsdk.proguard.counterutil.SdkConfigHolder
import com.alralin.nounsdk.proguard.dialog.DialogBuilder
import com.alralin.nounsdk.proguard.dialog.IconTipsDialog
import com.alralin.nounsdk.proguard.paystate.OuterPayStartState
import com.alralin.nounsdk.proguard.presenter.CounterPresenter
import com.alralin.nounsdk.proguard.timetrack.AnalyticsReporter
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

/**
 * Serves as the view for CounterPresenter and receives bind-card entrance results through
 * INormalBindCardCallback.
 */
class CJPayCounterActivity : MvpBaseActivity<CounterPresenter>(), INormalBindCardCallback,
    CounterCallbacks.CounterView {

    companion object {
        val TAG: String = CJPayCounterActivity::class.java.simpleName
    }

    private var contentView: View? = null
    private var loadingView: CJPayTextLoadingView? = null
    /**
     * The paymentMethodInfo.card_no of this state is the card pushed into history when
     * updateCardNo switches cards.
     */
    private var counterData: OuterPayStartState? = null

    private var verifyService: ICJPayVerifyService? = null
    private var counterService: ICJPayCounterService? = null
    private var qrCodeService: ICJPayIntegratedQrCodeService? = null
    private var combineService: ICJPayCombineService? = null

    private var extraParams: HashMap<String, String>? = null
    private var config: SdkConfigHolder = SdkConfigHolder.getInstance()
    /**
     * When true, verify errors and forced closes of this instance are reported through
     * bindCardHelper. It is separate from backPressed, which onKeyDown sets.
     */
    private var backButtonPressed = false
    private var hasPendingError = false
    private var querySignInfo: QuerySignInfo? = null
    private var fromSource: String? = null
    private var confirmParams: JSONObject? = null
    /**
     * Holds the tip text chosen by the insufficient-credit, activation-failure and timeout
     * handlers, and stays empty until one of them runs.
     */
    private var extraParam: String = ""

    private var backPressed = false

    private var bindCardHelper: BindCardHelper? = null
    private var initialized = false

    override fun shouldHandleBack(): Boolean = false

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Key code 4 is KeyEvent.KEYCODE_BACK. The flag is only recorded, and the event still goes
        // on to the default handling.
        if (keyCode == 4) backPressed = true
        return super.onKeyDown(keyCode, event)
    }

    private fun isBackPressed(): Boolean = backPressed

    override fun onEntranceResult(result: String) {
        // Both steps touch UI, so they are posted to the main thread: the confirm fragment is
        // refreshed first, then the counter service is told that binding finished.
        runOnUiThread {
            getConfirmFragmentOf(this).refreshAfterBindCard()
            getCounterService(this).onBindCardDone()
        }
    }

    private fun initServices() {
        // Gives fresh containers on each call. The static card-number history and cached-item
        // lists are replaced, which discards entries left by an earlier counter session.
        extraParams = HashMap()
        OuterPayStartState.usedCardNos = ArrayList()
        OuterPayStartState.cachedItems = ArrayList()

        // Each lookup uses a safe cast, so a missing or differently typed service leaves the field
        // null and its callback is simply never registered.
        counterService = CJPayServiceManager.getInstance().getIService(
            ICJPayCounterService::class.java
        ) as? ICJPayCounterService

        qrCodeService = CJPayServiceManager.getInstance().getIService(
            ICJPayIntegratedQrCodeService::class.java
        ) as? ICJPayIntegratedQrCodeService
        qrCodeService?.setCallBack(qrCodeCallback)

        verifyService = CJPayServiceManager.getInstance().getIService(
            ICJPayVerifyService::class.java
        ) as? ICJPayVerifyService
        // Verify fragments are placed in cj_pay_single_fragment_container, and all seven callback
        // fields declared further down are handed over in this one call.
        verifyService?.initVerifyComponents(
            this as Context, R.id.cj_pay_single_fragment_container, paramsCallback,
            verifyResultCallback, cardSignCallback, fingerprintCallback, oneStepCallback,
            nothingCallback, stackStateCallback
        )

        combineService = CJPayServiceManager.getInstance().getIService(
            ICJPayCombineService::class.java
        ) as? ICJPayCombineService
        combineService?.setCallBack(combineCallback)
    }

    override fun onVerifyError(message: String?, flag: Boolean) {
        // The loading state is undone before the network-error toast so the screen accepts touches
        // again.
        setTouchBlocked(false)
        loadingView?.hide()
        TfccKeyProvider.showToastWithDuration(this, getResources().getString(R.string.cj_pay_network_error), 0)
        // The value 109 serves both as the error code string passed to reportError and as the
        // result code stored for analytics.
        reportError(109.toString(), message)
        AnalyticsReporter.getInstance().setResultCode(109)

        if (backButtonPressed) {
            bindCardHelper?.reportRequestResult(false, "", "errMsg：" + message)
        }

        // Only the exact source "from_h5" takes the H5 path. A null or any other value goes to the
        // default handling.
        if (fromSource == "from_h5") {
            ContextHelper.handleFromH5(this as Context)
        } else {
            ContextHelper.handleDefault(this as Context)
        }
    }

    override fun onQuerySignSuccess(info: QuerySignInfo?) {
        bindCardHelper?.reportQuerySignResult(true, "", "")
        // When there is no helper, the sign fragment receives an empty token.
        val signToken = bindCardHelper?.getSignToken() ?: ""
        showSignFragment(info, signToken)
    }

    override fun onPayFailed(message: String?) {
        // A null message is replaced with the network-error text before the failed sign query is
        // reported.
        bindCardHelper?.reportQuerySignResult(false, "", message ?: getString(R.string.cj_pay_network_error))
    }

    fun updateCardNo(cardNo: String?) {
        // The previous card goes to the front of the history before the new card becomes current,
        // and then the method list is rebuilt.
        addCardNoToHistory(counterData?.paymentMethodInfo?.card_no)
        OuterPayStartState.currentCardNo = cardNo
        showMethodFragment()
    }

    fun showButtonDialog(info: CJPayButtonInfo?) {
        // A null info shows nothing and reports nothing.
        if (info == null) return
        // All three buttons share one callback, so whichever action completes ends in
        // handleDialogAction.
        val callback = object : ButtonActionHelper.ButtonActionCallback {
            override fun onAction() { handleDialogAction() }
        }
        // The left, right and single-button listeners are built from the matching actions in info,
        // and each one is bound to the current dialog field.
        val helper = ButtonActionHelper.createClickListener(
            info.left_button_action,
            dialog,
            this as Activity,
            callback
        )
        val helper2 = ButtonActionHelper.createClickListener(
            info.right_button_action,
            dialog,
            this as Activity,
            callback
        )
        val helper3 = ButtonActionHelper.createClickListener(
            info.action,
            dialog,
            this as Activity,
            callback
        )
        val builder = DialogBuilder.newBuilder(this as Activity)
            .setLeftListener(helper)
            .setRightListener(helper2)
            .setSingleListener(helper3)
            .setWidth(300)
        builder.setButtonInfo(info)
        showDialog(builder)
    }

    fun showExitDialog(voucher: Boolean) {
        val title = if (voucher) {
            getResources().getString(R.string.cj_pay_combine_exit_voucher_dialog_title)
        } else {
            getResources().getString(R.string.cj_pay_combine_exit_dialog_title)
        }
        // The title is computed first. A dialog that is already visible is left alone, so repeated
        // calls never stack dialogs.
        if (dialog?.isShowing == true) {
            return
        }
        dialog = DialogBuilder.build(
            DialogBuilder.newBuilder(this as Activity)
                .setTitle(title)
                .setLeftText(getResources().getString(R.string.cj_pay_combine_exit_dialog_leftbtn))
                .setLeftColor(getResources().getColor(R.color.cj_pay_color_gray_161823_opacity_50))
                .setRightText(getResources().getString(R.string.cj_pay_combine_exit_dialog_rightbtn))
                .setRightColor(getResources().getColor(R.color.cj_pay_color_new_blue))
                .setLeftListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Result code 104 is set before exitCounter runs, and the label "放弃" is
                        // reported as the clicked button name.
                        AnalyticsReporter.getInstance().setResultCode(104)
                        exitCounter()
                        dialog?.dismiss()
                        reportKeepPopClick("放弃", voucher)
                    }
                })
                .setRightListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // This path closes only the dialog and leaves the counter open, then
                        // reports the "继续支付" click.
                        dialog?.dismiss()
                        reportKeepPopClick("继续支付", voucher)
                    }
                })
        )
        // Nothing is shown while the activity is finishing. The show event is reported only when
        // the dialog actually appears.
        if (!isFinishing && dialog != null) {
            if (!dialog!!.isShowing) {
                dialog!!.show()
                reportKeepPopShow(voucher)
            }
        }
    }

    private fun reportKeepPopShow(isDiscount: Boolean) {
        // A JSON failure here drops the show event entirely. reportKeepPopClick differs: it still
        // sends its event with whatever fields were set.
        try {
            val params = JSONObject()
            // The boolean is sent as 1 or 0.
            params.put("is_discount", if (isDiscount) 1 else 0)
            EventReporter.onEvent("wallet_cashier_method_keep_pop_show", params)
        } catch (e: Exception) {
        }
    }

    private fun reportKeepPopClick(buttonName: String, isDiscount: Boolean) {
        val params = JSONObject()
        try {
            params.put("button_name", buttonName)
            params.put("is_discount", if (isDiscount) 1 else 0)
        } catch (e: Exception) {
        }
        EventReporter.onEvent("wallet_cashier_method_keep_pop_click", params)
    }

    private fun addCardNoToHistory(cardNo: String?) {
        // Null or empty numbers are ignored, and the newest card sits at index 0. If usedCardNos
        // is null, the safe call skips the add.
        if (TextUtils.isEmpty(cardNo)) return
        OuterPayStartState.usedCardNos?.add(0, cardNo)
    }

    private fun finishPreviousActivities() {
        // After this runs, only this instance stays registered. Every earlier counter that is
        // still running is finished and reported, the list is cleared, and this activity is added.
        if (OuterPayStartState.counterActivities != null) {
            for (activity in OuterPayStartState.counterActivities!!) {
                if (activity != null && !activity.isFinishing) {
                    activity.finish()
                    // The list is expected to hold only counter activities, since this cast throws
                    // ClassCastException for any other type.
                    val prevActivity = activity as CJPayCounterActivity

                    // An earlier counter that has backButtonPressed set and a helper reports its
                    // exit through that helper. Otherwise the generic counter-closed analytics
                    // call is made.
                    val helper = if (prevActivity.backButtonPressed) prevActivity.bindCardHelper else null
                    if (helper != null) {
                        helper.reportExit(1, "")
                    } else {
                        AnalyticsReporter.getInstance().onCounterClosed()
                    }
                }
            }
            OuterPayStartState.counterActivities!!.clear()
        }
        OuterPayStartState.counterActivities!!.add(this)
    }

    // region Callback interfaces

    private val combineCallback: ICJPayCombineCallback

    private val qrCodeCallback: ICJPayIntegratedQrCodeServiceCallback

    /**
     * These callback fields are handed to the verify, QR code and combine services in
     * initServices.
     */
    private val verifyResultCallback: ICJPayVerifyResultCallBack

    private val cardSignCallback: ICJPayVerifyCardSignCallBack

    private val oneStepCallback: ICJPayVerifyOneStepPaymentCallBack

    private val fingerprintCallback: ICJPayVerifyFingerprintCallBack

    private val nothingCallback: ICJPayVerifyNothingCallback

    private val stackStateCallback: ICJPayVerifyStackStateCallback

    private val paramsCallback: ICJPayVerifyParamsCallBack

    // endregion

    // region Helper methods

    fun showIconTips(tips: IconTips?) {
        // The dialog is shown before the impression event is reported.
        IconTipsDialog(this as Context).setTips(tips).show()
        val reporter = EventReporter.Companion
        val params = JSONObject()
        val eventName = "wallet_cashier_incomeinfo_pop_imp"
        if (tips != null) {
            // An empty error_code is treated as normal: the code is sent as "0" and the message as
            // "正常", whatever error_message holds. A null tips sends the event with no fields.
            params.put("error_code", if (TextUtils.isEmpty(tips.error_code)) "0" else tips.error_code)
            params.put("error_message", if (TextUtils.isEmpty(tips.error_code)) "正常" else tips.error_message)
        }
        reporter.onEvent(eventName, params)
    }

    private fun handleResultCode(
        code: String,
        creditAmount: String,
        payAmount: Int,
        successMsg: String,
        failMsg: String,
        toastOnly: Boolean = false
    ) {
        // The raw code is stored first. The insufficient-credit and cancel handlers may later
        // overwrite it with "-4" or an empty string.
        OuterPayStartState.creditPayResultCode = code
        // Only "0" uses creditAmount and payAmount. "-2" ignores both messages, while "-3" and any
        // unknown code pass failMsg on.
        when (code) {
            "0" -> {
                // An unparsable amount becomes -1, which counts as insufficient for any
                // non-negative payAmount. For example, creditAmount "500" with payAmount 800 goes
                // to handleInsufficientCredit, and "800" with 800 goes to handleActivateSuccess.
                val parsed = try { Integer.parseInt(creditAmount) } catch (e: Exception) { -1 }
                handleBalanceResult(parsed, payAmount, successMsg, toastOnly)
            }
            "-2" -> handleCancel(toastOnly)
            "-3" -> handleActivateTimeout(failMsg, toastOnly)
            else -> handleActivateFail(failMsg, toastOnly)
        }
    }

    private fun handleBalanceResult(creditAmount: Int, payAmount: Int, successMsg: String, toastOnly: Boolean) {
        // Equal amounts count as enough credit.
        if (creditAmount < payAmount) {
            handleInsufficientCredit(toastOnly)
        } else {
            handleActivateSuccess(successMsg, toastOnly)
        }
    }

    private fun handleInsufficientCredit(toastOnly: Boolean) {
        // This overrides the "0" that handleResultCode stored.
        OuterPayStartState.creditPayResultCode = "-4"
        if (!toastOnly) {
            extraParam = getString(R.string.cj_pay_credit_pay_insufficient_tip)
            showMethodFragment()
            // Only the first sub pay type named credit_pay is changed, and nothing changes if none
            // exists. Its status becomes "0" here and in the failure and timeout handlers, and "1"
            // on success.
            val infoList = OuterPayStartState.getCJPayPayTypeItemInfo().paytype_info.sub_pay_type_sum_info.sub_pay_type_info_list
            var info: SubPayTypeInfo? = null
            for (subPayTypeInfo in infoList) {
                if (subPayTypeInfo.sub_pay_type == "credit_pay") {
                    info = subPayTypeInfo
                    break
                }
            }
            info?.status = "0"
        } else {
            TfccKeyProvider.showToast(this, getString(R.string.cj_pay_credit_pay_amount_Insufficient))
            updateFlag()
        }
    }

    private fun handleActivateSuccess(message: String, toastOnly: Boolean) {
        // In toast-only mode a successful activation does nothing.
        if (!toastOnly) {
            // A blank message falls back to the default activation-success text.
            val toastText = if (message.length > 0) message else getString(R.string.cj_pay_credit_pay_activate_success_toast)
            TfccKeyProvider.showToast(this, toastText)
            val infoList = OuterPayStartState.getCJPayPayTypeItemInfo().paytype_info.sub_pay_type_sum_info.sub_pay_type_info_list
            var info: SubPayTypeInfo? = null
            for (subPayTypeInfo in infoList) {
                if (subPayTypeInfo.sub_pay_type == "credit_pay") {
                    info = subPayTypeInfo
                    break
                }
            }
            info?.status = "1"
            // The confirm fragment is notified after credit_pay is marked "1".
            getConfirmFragment().onCreditPayActivated()
        }
    }

    private fun handleActivateFail(message: String, toastOnly: Boolean) {
        if (!toastOnly) {
            showMethodFragment()
            // A blank message falls back to the default activation-failure tip.
            extraParam = if (message.length > 0) message else getString(R.string.cj_pay_credit_pay_activate_fail_tip)
            val infoList = OuterPayStartState.getCJPayPayTypeItemInfo().paytype_info.sub_pay_type_sum_info.sub_pay_type_info_list
            var info: SubPayTypeInfo? = null
            for (subPayTypeInfo in infoList) {
                if (subPayTypeInfo.sub_pay_type == "credit_pay") {
                    info = subPayTypeInfo
                    break
                }
            }
            info?.status = "0"
        } else {
            // Toast-only mode ignores message and always shows the default failure tip before
            // updateFlag.
            TfccKeyProvider.showToast(this, getString(R.string.cj_pay_credit_pay_activate_fail_tip))
            updateFlag()
        }
    }

    private fun handleCancel(toastOnly: Boolean) {
        // Clears the stored code so a cancelled activation leaves no result behind. Outside
        // toast-only mode nothing else changes.
        OuterPayStartState.creditPayResultCode = ""
        if (toastOnly) {
            updateFlag()
        }
    }

    private fun handleActivateTimeout(message: String, toastOnly: Boolean) {
        if (!toastOnly) {
            showMethodFragment()
            // Follows the same steps as handleActivateFail, but the fallback text is the timeout
            // tip.
            extraParam = if (message.length > 0) message else getString(R.string.cj_pay_credit_pay_activate_timeout_tip)
            val infoList = OuterPayStartState.getCJPayPayTypeItemInfo().paytype_info.sub_pay_type_sum_info.sub_pay_type_info_list
            var info: SubPayTypeInfo? = null
            for (subPayTypeInfo in infoList) {
                if (subPayTypeInfo.sub_pay_type == "credit_pay") {
                    info = subPayTypeInfo
                    break
                }
            }
            info?.status = "0"
        } else {
            // Toast-only mode ignores message and always shows the default timeout tip.
            TfccKeyProvider.showToast(this, getString(R.string.cj_pay_credit_pay_activate_timeout_tip))
            updateFlag()
        }
    }

    // endregion

}
