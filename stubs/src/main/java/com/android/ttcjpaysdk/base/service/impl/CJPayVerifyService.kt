// Stand-in for the cashier's verification module (password, SMS, face, card sign and fingerprint checks), a
// module this program does not carry; it plugs into the cashier through the cashier's service manager.
package com.android.ttcjpaysdk.base.service.impl

import android.content.Context
import android.support.v4.app.FragmentActivity
import com.android.ttcjpaysdk.base.service.ICJPayVerifyCardSignCallBack
import com.android.ttcjpaysdk.base.service.ICJPayVerifyFingerprintCallBack
import com.android.ttcjpaysdk.base.service.ICJPayVerifyNothingCallback
import com.android.ttcjpaysdk.base.service.ICJPayVerifyOneStepPaymentCallBack
import com.android.ttcjpaysdk.base.service.ICJPayVerifyParamsCallBack
import com.android.ttcjpaysdk.base.service.ICJPayVerifyResultCallBack
import com.android.ttcjpaysdk.base.service.ICJPayVerifyService
import com.android.ttcjpaysdk.base.service.ICJPayVerifyStackStateCallback

/**
 * The verification module (password, SMS, face, card sign, fingerprint pages) is a product module
 * this program does not carry. This service stands where it plugs in: a started verification
 * ends at once as one the user could not pass, through the no-verify callback's failure with no
 * message, which drops the cashier's loading and leaves it open; no trade is confirmed.
 */
class CJPayVerifyService : ICJPayVerifyService {
    private var nothingCallback: ICJPayVerifyNothingCallback? = null
    private var released = false

    override fun initVerifyComponents(
        activity: FragmentActivity?,
        containerId: Int,
        paramsCallBack: ICJPayVerifyParamsCallBack?,
        resultCallBack: ICJPayVerifyResultCallBack?,
        cardSignCallBack: ICJPayVerifyCardSignCallBack?,
        fingerprintCallBack: ICJPayVerifyFingerprintCallBack?,
        oneStepPaymentCallBack: ICJPayVerifyOneStepPaymentCallBack?,
        nothingCallback: ICJPayVerifyNothingCallback?,
        stackStateCallback: ICJPayVerifyStackStateCallback?
    ) {
        this.nothingCallback = nothingCallback
        released = false
    }

    override fun start(verifyType: Int, fromScene: Int, pageType: Int, withAnimation: Boolean) {
        nothingCallback?.onTradeConfirmFailed(null)
    }

    override fun setPayMethod(payMethod: String?) {
    }

    override fun isLocalEnableFingerprint(context: Context?, uid: String?, checkSystem: Boolean): Boolean = false

    override fun isFingerprintPayDowngrade(): Boolean = false

    override fun getCheckList(): String = ""

    override fun onBackPressed(): Boolean = false

    override fun stop() {
    }

    override fun release() {
        nothingCallback = null
        released = true
    }

    override fun isRelease(): Boolean = released
}
