package com.android.ttcjpaysdk.integrated.counter.activity

import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import com.android.ttcjpaysdk.base.CJPayEventManager
import com.android.ttcjpaysdk.base.framework.CJPayActivityManager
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
import com.bytedance.sdk.empay.proguard.animation.ScreenUtils
import com.bytedance.sdk.empay.proguard.callback.CounterResultListener
import com.bytedance.sdk.empay.proguard.cashier3.CloseClickHelper
import com.bytedance.sdk.empay.proguard.cashier3.CounterRequests
import com.bytedance.sdk.empay.proguard.cashier3.OrientationManager
import com.bytedance.sdk.empay.proguard.data.CashDeskHolder
import com.bytedance.sdk.empay.proguard.dialog.DialogHelper
import com.bytedance.sdk.empay.proguard.dialog.IconTipsDialog
import com.bytedance.sdk.empay.proguard.trade.TradeQueryPresenter
import com.alralin.empay.R
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONObject

class CJPayCounterActivity : MvpBaseActivity<TradeQueryPresenter>(), INormalBindCardCallback, CounterCallbacks.CounterCallback {
    private var mExtraParams: HashMap<String, String>? = null
    private var mLoadingView: CJPayTextLoadingView? = null
    private var mContentView: View? = null
    private var mCashierData: CashDeskHolder? = null
    private var mVerifyService: ICJPayVerifyService? = null
    private var mCounterService: ICJPayCounterService? = null
    private var mQRCodeService: ICJPayIntegratedQrCodeService? = null
    private var mCombineService: ICJPayCombineService? = null
    private var mOrientationManager: OrientationManager = OrientationManager.getInstance()
    private var mIsFPFailDowngrade: Boolean = false
    private var mAppId: String = ""
    private var mIsCalcFailedIgnored: Boolean = false
    private var mQuerySignInfo: QuerySignInfo? = null
    private var mTradeNo: String? = null
    private var mCombineParams: JSONObject? = null
    private var mIsBackKeyPressed: Boolean = false
    private var mCounterCallback: CounterResultListener? = null
    private lateinit var mCombineCallback: ICJPayCombineCallback
    private lateinit var mQrCodeCallback: ICJPayIntegratedQrCodeServiceCallback
    private lateinit var mResultCallback: ICJPayVerifyResultCallBack
    private lateinit var mCardSignCallback: ICJPayVerifyCardSignCallBack
    private lateinit var mOneStepCallback: ICJPayVerifyOneStepPaymentCallBack
    private lateinit var mFingerprintCallback: ICJPayVerifyFingerprintCallBack
    private lateinit var mParamsCallback: ICJPayVerifyParamsCallBack
    private lateinit var mNothingCallback: ICJPayVerifyNothingCallback
    private lateinit var mStackCallback: ICJPayVerifyStackStateCallback
    private var mIsPaying: Boolean = false

    companion object {
        val TAG: String = "CJPayCounterActivity"
    }

    override fun onRequestFailed(errMsg: String?, isNeedChangePayType: Boolean) {
        setLoading(false)
        mLoadingView?.hide()
        ScreenUtils.showToastWithType(this, this.getResources().getString(R.string.cj_pay_network_error), 0)
        // Result code 109 is both reported and kept as the pay result code.
        reportCashierFailed(java.lang.String.valueOf(109), errMsg)
        CJPayEventManager.getInstance().setResultCode(109)
        // Only in fingerprint-failure downgrade mode is the outer listener told of the failure
        // directly.
        if (mIsFPFailDowngrade) {
            mCounterCallback?.handlePayResultOnUi(false, "", "errMsg：" + errMsg)
        }
        // An H5-launched counter closes only the H5 counter; any other trade closes every counter
        // activity.
        if (mTradeNo == "from_h5") {
            CJPayActivityManager.finishH5Counter(this)
        } else {
            CJPayActivityManager.finishAll(this)
        }
    }

    override fun onQuerySignSuccess(info: QuerySignInfo?) {
        // The listener is told of success before the sign fragment appears; dataParam is empty
        // when there is no listener.
        mCounterCallback?.handlePayResult(true, "", "")
        val dataParam: String = mCounterCallback?.dataParam ?: ""
        showSignInfoFragment(info, dataParam)
    }

    override fun onQuerySignFailed(p0: String?) {
        // Falls back to the generic network error text when no message is given.
        mCounterCallback?.handlePayResult(false, "", p0 ?: getString(R.string.cj_pay_network_error))
    }

    override fun onEntranceResult(result: String) {
        // The refresh touches presenters that drive views, so it is posted to the main thread.
        runOnUiThread {
            getCashierPresenter().refreshCounter()
            getCounterPresenter().refreshData()
        }
    }

    private fun initServices() {
        mExtraParams = HashMap()

        // Recent card and pay-type lists start empty for each counter session.
        CashDeskHolder.recentCardNos = ArrayList()
        CashDeskHolder.recentPayTypes = ArrayList()

        mCounterService = CJPayServiceManager.getInstance().getIService(ICJPayCounterService::class.java)
        mQRCodeService = CJPayServiceManager.getInstance().getIService(ICJPayIntegratedQrCodeService::class.java)
        // The lateinit callbacks must be assigned before this runs, or reading them throws
        // UninitializedPropertyAccessException.
        mQRCodeService?.setCallBack(mQrCodeCallback)
        mVerifyService = CJPayServiceManager.getInstance().getIService(ICJPayVerifyService::class.java)
        // A service that is not registered is skipped through the safe call.
        mVerifyService?.initVerifyComponents(
            this,
            R.id.cj_pay_single_fragment_container,
            mParamsCallback,
            mResultCallback,
            mCardSignCallback,
            mFingerprintCallback,
            mOneStepCallback,
            mNothingCallback,
            mStackCallback
        )

        mCombineService = CJPayServiceManager.getInstance().getIService(ICJPayCombineService::class.java)
        mCombineService?.setCallBack(mCombineCallback)
    }

    fun updateActiveType(activeType: String?) {
        // Saves the currently selected card before switching type; an empty card number is not
        // saved.
        saveRecentCard(mCashierData?.selectedPaymentMethod?.card_no ?: "")
        CashDeskHolder.activeType = activeType
        showMainFragment()
    }

    fun showButtonInfoDialog(info: CJPayButtonInfo?) {
        // A null info shows no dialog.
        if (info == null) {
            return
        }

        // All three buttons share this callback, so any of them can end by finishing the counter.
        val createCallback = object : CloseClickHelper.Callback2 {
            override fun onDone() {
                finishCounter()
            }
        }

        val params = DialogHelper.createParams(this)
            .setLeftBtnListener(
                CloseClickHelper.createCloseListener(
                    info.left_button_action,
                    mCommonDialog,
                    this,
                    createCallback
                )
            )
            .setRightBtnListener(
                CloseClickHelper.createCloseListener(
                    info.right_button_action,
                    mCommonDialog,
                    this,
                    createCallback
                )
            )
            .setSingleBtnListener(CloseClickHelper.createCloseListener(info.action, mCommonDialog, this, createCallback))
            .setWidth(300)
        params.setButtonInfo(info)
        showDialog(params)
    }

    fun showExitDialog(isVoucherPay: Boolean) {
        val title: String = if (isVoucherPay) {
            resources.getString(R.string.cj_pay_combine_exit_voucher_dialog_title)
        } else {
            resources.getString(R.string.cj_pay_combine_exit_dialog_title)
        }

        mCommonDialog = DialogHelper.createDialog(
            DialogHelper.createParams(this)
                .setTitle(title)
                .setLeftBtnStr(resources.getString(R.string.cj_pay_combine_exit_dialog_leftbtn))
                .setLeftBtnColor(resources.getColor(R.color.cj_pay_color_gray_161823_opacity_50))
                .setRightBtnStr(resources.getString(R.string.cj_pay_combine_exit_dialog_rightbtn))
                .setRightBtnColor(resources.getColor(R.color.cj_pay_color_new_blue))
                .setLeftBtnListener(View.OnClickListener {
                    // Giving up records result code 104 before the counter is closed.
                    CJPayEventManager.getInstance().setResultCode(104)
                    closeCounter()
                    mCommonDialog?.dismiss()
                    reportKeepPopClick("放弃", isVoucherPay)
                })
                .setRightBtnListener(View.OnClickListener {
                    // Continuing only dismisses the dialog and keeps the payment open.
                    mCommonDialog?.dismiss()
                    reportKeepPopClick("继续支付", isVoucherPay)
                })
        )

        // Nothing is shown while finishing or while the dialog is already visible, and the show
        // event is then not reported.
        if (this.isFinishing || mCommonDialog == null || mCommonDialog!!.isShowing) {
            return
        }
        mCommonDialog!!.show()

        reportKeepPopShow(isVoucherPay)
    }

    private fun reportKeepPopShow(is_discount: Boolean) {
        try {
            val jsonobj = JSONObject()
            // is_discount is 1 for a voucher payment and 0 otherwise.
            jsonobj.put("is_discount", if (is_discount) 1 else 0)
            CounterRequests.sendCallbackEvent("wallet_cashier_method_keep_pop_show", jsonobj)
        } catch (e: Exception) {
        }
    }

    private fun reportKeepPopClick(button_name: String, is_discount: Boolean) {
        var jsonobj = JSONObject()
        // The click event is sent even if filling the JSON fails, possibly with fewer fields.
        try {
            jsonobj.put("button_name", button_name)
            jsonobj.put("is_discount", if (is_discount) 1 else 0)
        } catch (e: Exception) {
        }
        CounterRequests.sendCallbackEvent("wallet_cashier_method_keep_pop_click", jsonobj)
    }

    private fun saveRecentCard(typeId: String) {
        // Empty card numbers are ignored.
        if (TextUtils.isEmpty(typeId)) {
            return
        }
        // Newest first: adding "A" then "B" gives [B, A]; repeated numbers are not removed.
        CashDeskHolder.recentCardNos?.add(0, typeId)
    }

    private fun finishOtherActivities() {
        // Finishes every other tracked counter, then leaves this activity as the only entry in the
        // list.
        if (CashDeskHolder.counterActivities != null) {
            for (activity in CashDeskHolder.counterActivities) {
                if (activity != null && !activity.isFinishing) {
                    activity.finish()
                    activity as CJPayCounterActivity
                    // Falls back to the global result when there is no outer listener to notify
                    if (activity.mIsFPFailDowngrade && activity.mCounterCallback != null) {
                        activity.mCounterCallback?.onStepResult(1, "")
                    } else {
                        CJPayEventManager.getInstance().notifyPayResult()
                    }
                }
            }
            // The list is cleared only after every activity in it has been finished and notified.
            CashDeskHolder.counterActivities.clear()
        }
        CashDeskHolder.counterActivities.add(this)
    }

    fun showIncomeInfoDialog(iconTips: com.android.ttcjpaysdk.base.ui.data.IconTips?) {
        IconTipsDialog(this).setIconTips(iconTips).show()
        var jsonobj = JSONObject()
        // A null iconTips sends the event with an empty JSON object.
        if (iconTips != null) {
            jsonobj.put("error_code", if (TextUtils.isEmpty(iconTips.error_code)) "0" else iconTips.error_code)
            // When error_code is empty, a fixed message is reported instead of error_message.
            jsonobj.put(
                "error_message",
                if (TextUtils.isEmpty(iconTips.error_code)) "正常" else iconTips.error_message
            )
        }
        CounterRequests.sendCallbackEvent("wallet_cashier_incomeinfo_pop_imp", jsonobj)
    }

    override fun shouldApplyBaseStyle(): Boolean {
        return false
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The flag is only ever set here; the key event still goes on to the default handling.
            mIsBackKeyPressed = true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun isBackKeyPressed(): Boolean {
        return mIsBackKeyPressed
    }

    /**
     * Stores the raw code first; the insufficient-balance and cancel handlers overwrite it with
     * "-4" and "" respectively.
     */
    private fun handleFullEvent(code: String, resultCodeStr:String, balance: Int, expectText: String, hintMsg: String, isBackBtn: Boolean = false) {
        CashDeskHolder.creditActivateResultCode = code
        when (code) {
            "0" -> {
                // A non-numeric result string becomes -1, so with any balance of zero or more the
                // result is treated as insufficient, e.g. "abc" with balance 0 gives -1 < 0.
                var resultCode = try {
                    resultCodeStr.toInt()
                } catch (exception: Exception) {
                    -1
                }
                handleCreditResult(resultCode, balance, expectText, isBackBtn)
            }
            "-2" -> handleActivateCancel(isBackBtn)
            "-3" -> handleActivateTimeout(hintMsg, isBackBtn)
            else -> handleActivateFail(hintMsg, isBackBtn)
        }
    }

    private fun handleCreditResult(resultCode: Int, balance: Int, expectText: String, isBackBtn: Boolean) {
        // Equality counts as success: 500 against a balance of 500 activates, 499 is insufficient.
        if (resultCode < balance) {
            handleInsufficientBalance(isBackBtn)
        } else {
            handleActivateSuccess(expectText, isBackBtn)
        }
    }

    private fun handleInsufficientBalance(isBackBtn: Boolean) {
        CashDeskHolder.creditActivateResultCode = "-4"
        // From the back button the user is toasted and sent to card binding; otherwise the main
        // fragment is shown with the tip held in mAppId.
        if (isBackBtn) {
            ScreenUtils.showToast(this, getString(R.string.cj_pay_credit_pay_amount_Insufficient))
            showBindCard()
        } else {
            this.mAppId = getString(R.string.cj_pay_credit_pay_insufficient_tip)
            showMainFragment()

            // Only the first "credit_pay" entry is marked unavailable; any later duplicates keep
            // their status.
            for (subPayInfo: SubPayTypeInfo in CashDeskHolder.getCJPayPayTypeItemInfo().paytype_info.sub_pay_type_sum_info.sub_pay_type_info_list) {
                if (subPayInfo.sub_pay_type.equals("credit_pay")) {
                    subPayInfo.status = "0"
                    break
                }
            }
        }
    }

    private fun handleActivateSuccess(expectText: String, isBackBtn: Boolean) {
        // From the back button a successful activation changes nothing here.
        if (!isBackBtn) {
            var toastText: String = ""
            if (expectText.isNotEmpty()) {
                toastText = expectText
            } else {
                toastText = getString(R.string.cj_pay_credit_pay_activate_success_toast)
            }
            ScreenUtils.showToast(this, toastText)
            // Marks the first "credit_pay" entry available before the presenter re-evaluates the
            // selected pay type.
            for (subPayInfo: SubPayTypeInfo in CashDeskHolder.getCJPayPayTypeItemInfo().paytype_info.sub_pay_type_sum_info.sub_pay_type_info_list) {
                if (subPayInfo.sub_pay_type.equals("credit_pay")) {
                    subPayInfo.status = "1"
                    break
                }
            }
            getMvpPresenter().updateSelectedPayType()
        }
    }

    private fun handleActivateFail(hintMsg: String, isBackBtn: Boolean) {
        if (!isBackBtn) {
            showMainFragment()
            // A non-empty server hint takes precedence over the default failure tip.
            this.mAppId = if (hintMsg.isNotEmpty()) {
                hintMsg
            } else {
                getString(R.string.cj_pay_credit_pay_activate_fail_tip)
            }
            for (subPayInfo: SubPayTypeInfo in CashDeskHolder.getCJPayPayTypeItemInfo().paytype_info.sub_pay_type_sum_info.sub_pay_type_info_list) {
                if (subPayInfo.sub_pay_type.equals("credit_pay")) {
                    subPayInfo.status = "0"
                    break
                }
            }
        } else {
            ScreenUtils.showToast(this, getString(R.string.cj_pay_credit_pay_activate_fail_tip))
            showBindCard()
        }
    }

    private fun handleActivateCancel(isBackBtn: Boolean) {
        // Cancelling clears the stored code, so a cancel leaves no activation result behind.
        CashDeskHolder.creditActivateResultCode = ""
        if (isBackBtn) {
            showBindCard()
        }
    }

    private fun handleActivateTimeout(hintMsg: String, isBackBtn: Boolean) {
        if (!isBackBtn) {
            showMainFragment()
            // A non-empty server hint takes precedence over the default timeout tip.
            this.mAppId = if (hintMsg.isNotEmpty()) {
                hintMsg
            } else {
                getString(R.string.cj_pay_credit_pay_activate_timeout_tip)
            }
            for (subPayInfo: SubPayTypeInfo in CashDeskHolder.getCJPayPayTypeItemInfo().paytype_info.sub_pay_type_sum_info.sub_pay_type_info_list) {
                if (subPayInfo.sub_pay_type.equals("credit_pay")) {
                    subPayInfo.status = "0"
                    break
                }
            }
        } else {
            ScreenUtils.showToast(this, getString(R.string.cj_pay_credit_pay_activate_timeout_tip))
            showBindCard()
        }
    }

}
