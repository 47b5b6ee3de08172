// Stand-in for the cashier's union-pay bind-card module, a module this program does not carry; it plugs
// into the cashier through the cashier's service manager.
package com.android.ttcjpaysdk.base.service.impl

import android.app.Activity
import com.android.ttcjpaysdk.base.service.ICJPayServiceCallBack
import com.android.ttcjpaysdk.base.service.IUnionPayBindCardService
import org.json.JSONObject

/**
 * The union-pay bind card is a product module this program does not carry: the face data handed
 * to it gets an answer with no result (null), and the cashier goes on with its pay.
 */
class CJPayUnionPayBindCardService : IUnionPayBindCardService {
    override fun handleUnionPayFaceCheck(activity: Activity?, faceData: JSONObject?, callBack: ICJPayServiceCallBack?) {
        callBack?.onResult(null)
    }
}
