// Stand-in for the cashier's combined-pay module (balance or income plus a card), a module this program
// does not carry; it plugs into the cashier through the cashier's service manager.
package com.android.ttcjpaysdk.base.service.impl

import android.support.v4.app.Fragment
import com.android.ttcjpaysdk.base.service.ICJPayCombineCallback
import com.android.ttcjpaysdk.base.service.ICJPayCombineService

/**
 * The combined-pay page (balance or income plus a card) is a product module this program does
 * not carry. This service keeps the state the cashier sets on it (where the pay started, why it
 * failed, which mix) and has no page: getFragment gives null, which the cashier replaces by an
 * empty page; the page's loading, refresh and error calls do nothing.
 */
class CJPayCombineService : ICJPayCombineService {
    private var paySource = ICJPayCombineService.CombinePaySource.Init
    private var errorType = ICJPayCombineService.CombinePayErrorType.Init
    private var combineType = ICJPayCombineService.CombineType.BalanceAndBankCard

    override fun setCallBack(callback: ICJPayCombineCallback?) {
    }

    override fun setShareData(shareData: Any?) {
    }

    override fun getFragment(): Fragment? = null

    override fun setPaySource(source: ICJPayCombineService.CombinePaySource?) {
        paySource = source ?: ICJPayCombineService.CombinePaySource.Init
    }

    override fun getPaySource(): ICJPayCombineService.CombinePaySource = paySource

    override fun setErrorType(errorType: ICJPayCombineService.CombinePayErrorType?) {
        this.errorType = errorType ?: ICJPayCombineService.CombinePayErrorType.Init
    }

    override fun getErrorType(): ICJPayCombineService.CombinePayErrorType = errorType

    override fun setCombineType(combineType: ICJPayCombineService.CombineType?) {
        this.combineType = combineType ?: ICJPayCombineService.CombineType.BalanceAndBankCard
    }

    override fun getCombineType(): ICJPayCombineService.CombineType = combineType

    override fun getCurrentMethod(): String = ""

    override fun getSelectedCardNo(): String = ""

    override fun getSelectedCardInfo(): Any? = null

    /** True after a card was short of money in the last combined pay. */
    override fun isInsufficentStatus(): Boolean =
        errorType == ICJPayCombineService.CombinePayErrorType.NewCardInsufficentError ||
            errorType == ICJPayCombineService.CombinePayErrorType.OldCardInsufficentError

    override fun isQueryConnecting(connecting: Boolean) {
    }

    override fun showBtnLoading() {
    }

    override fun hideBtnLoading() {
    }

    override fun showBigLoading() {
    }

    override fun processRoutineErrorCode(msg: String?, isFinal: Boolean) {
    }

    override fun refreshCombinePayHeader() {
    }

    override fun refreshCardList() {
    }

    override fun setUnionPayDisable() {
    }

    override fun logBackBtnClick() {
    }

    override fun release() {
        paySource = ICJPayCombineService.CombinePaySource.Init
        errorType = ICJPayCombineService.CombinePayErrorType.Init
    }
}
