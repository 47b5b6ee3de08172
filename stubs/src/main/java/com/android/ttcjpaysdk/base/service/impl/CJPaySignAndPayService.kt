// Stand-in for the cashier's sign-and-pay module, a module this program does not carry; it plugs into the
// cashier through the cashier's service manager.
package com.android.ttcjpaysdk.base.service.impl

import android.support.v4.app.Fragment
import com.android.ttcjpaysdk.base.service.ISignAndPayCallback
import com.android.ttcjpaysdk.base.service.ISignAndPayService

/**
 * The sign-and-pay page is a product module this program does not carry: no page (null, which the
 * cashier replaces by an empty one), so no fragment is ever its page and it takes no back key.
 */
class CJPaySignAndPayService : ISignAndPayService {
    override fun getFragment(callback: ISignAndPayCallback?): Fragment? = null

    override fun isSignAndPayFragment(fragment: Fragment?): Boolean = false

    override fun interceptBackPressed(fragment: Fragment?): Boolean = false

    override fun release() {
    }
}
