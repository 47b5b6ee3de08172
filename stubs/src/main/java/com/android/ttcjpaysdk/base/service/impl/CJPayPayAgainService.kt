// Stand-in for the cashier's pay-again module (other methods after a failed card), a module this program
// does not carry; it plugs into the cashier through the cashier's service manager.
package com.android.ttcjpaysdk.base.service.impl

import android.support.v4.app.FragmentActivity
import com.android.ttcjpaysdk.base.service.IPayAgainService
import org.json.JSONObject

/**
 * The pay-again flow (other methods after a failed card) is a product module this program does
 * not carry. A started run closes at once with no card bound, so the cashier resubmits a pay that
 * was still loading and drops the run.
 */
class CJPayPayAgainService : IPayAgainService {
    private var callback: IPayAgainService.IPayAgainCallback? = null

    override fun init(
        activity: FragmentActivity?,
        containerId: Int,
        outParams: IPayAgainService.OutParams?,
        callback: IPayAgainService.IPayAgainCallback?
    ) {
        this.callback = callback
    }

    override fun start(
        hintInfo: JSONObject?,
        showMethodList: Boolean,
        extParam: String?,
        showStyle: Int,
        code: String?,
        msg: String?,
        selectedCardId: String?
    ) {
        callback?.close(false)
    }

    override fun onBackPressed(): Boolean = false

    override fun release(aboveH5KeepAlive: Boolean) {
        callback = null
    }
}
