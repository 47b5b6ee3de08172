// Stand-in for the cashier's QR-code pay module, a module this program does not carry; it plugs into the
// cashier through the cashier's service manager.
package com.android.ttcjpaysdk.base.service.impl

import android.support.v4.app.Fragment
import com.android.ttcjpaysdk.base.service.ICJPayIntegratedQrCodeService
import com.android.ttcjpaysdk.base.service.ICJPayIntegratedQrCodeServiceCallback

/**
 * The QR-code pay page is a product module this program does not carry: this service has no page
 * (getFragment gives null, which the cashier replaces by an empty one), so the page never asks
 * the cashier for anything.
 */
class CJPayQrCodeService : ICJPayIntegratedQrCodeService {
    private var callback: ICJPayIntegratedQrCodeServiceCallback? = null

    override fun setCallBack(callback: ICJPayIntegratedQrCodeServiceCallback?) {
        this.callback = callback
    }

    override fun getFragment(): Fragment? = null

    override fun setOutAnim(anim: Int) {
    }

    override fun release() {
        callback = null
    }
}
