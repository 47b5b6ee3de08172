// Stand-in for the cashier's bind-card module, a module this program does not carry; it plugs into the
// cashier through the cashier's service manager.
package com.android.ttcjpaysdk.base.service.impl

import android.content.Context
import com.android.ttcjpaysdk.base.service.ICJPayNewCardCallback
import com.android.ttcjpaysdk.base.service.ICJPayNormalBindCardService
import com.android.ttcjpaysdk.base.service.INormalBindCardCallback
import com.android.ttcjpaysdk.base.service.bean.NormalBindCardBean

/**
 * The bind-card flow is a product module this program does not carry. A started bind ends at
 * once with no card bound: the pay-with-new-card callback is told its loading is over, so the
 * cashier refreshes and shows its method list again.
 */
class CJPayNormalBindCardService : ICJPayNormalBindCardService {
    private var newCardCallback: ICJPayNewCardCallback? = null

    override fun setPayNewCardCallback(callback: ICJPayNewCardCallback?) {
        newCardCallback = callback
    }

    override fun startBindCardProcess(
        context: Context?,
        type: ICJPayNormalBindCardService.BindCardType?,
        bean: NormalBindCardBean?,
        callback: INormalBindCardCallback?
    ) {
        newCardCallback?.showLoading(false)
    }

    override fun release() {
        newCardCallback = null
    }
}
