/*
 * Builds click listeners for a close action whose effect is chosen by an integer result type. Each
 * click first runs the optional callback and may dismiss the dialog. Then, if an activity was
 * given, it either reports a result code through CJPayCallBackCenter and goes back, only goes
 * back, opens customer service, or does nothing.
 */
package com.bytedance.sdk.empay.proguard.cashier3

import android.app.Activity
import android.view.View
import com.android.ttcjpaysdk.base.CJPayHostInfo
import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.bytedance.sdk.empay.proguard.cashier.H5Launcher
import com.bytedance.sdk.empay.proguard.dialog.CommonDialog

object CloseClickHelper {
    
    @JvmStatic
    fun createCloseListener(
        resultType: Int,
        dialog: CommonDialog?,
        activity: Activity?,
        jumpCallback: Callback2?
    ): View.OnClickListener {
        
        // Dismissing the dialog depends only on H5Launcher.isValidResultCode, so it happens even
        // when activity is null and the switch below is skipped.
        return View.OnClickListener {
            jumpCallback?.onDone()
            
            if (H5Launcher.isValidResultCode(resultType)) {
                dialog?.dismiss()
            }
            
            val targetActivity = activity ?: return@OnClickListener
            
            when (resultType) {
                3 -> {
                    // setResultCode returns the object to notify; when it is null no result is
                    // sent, but the activity still goes back. The extras are the callBackInfo of
                    // the pay result currently held, which may be null.
                    val cb113 = CJPayCallBackCenter.getInstance().setResultCode(113)
                    if (cb113 != null) {
                        val data = CJPayCallBackCenter.getInstance().getPayResult()
                        val extras = data?.callBackInfo
                        cb113.notifyPayResult(extras)
                    }
                    targetActivity.onBackPressed()
                }
                1 -> {
                    val cb104 = CJPayCallBackCenter.getInstance().setResultCode(CJPayCallBackCenter.CODE_CANCEL)
                    if (cb104 != null) {
                        val data = CJPayCallBackCenter.getInstance().getPayResult()
                        val extras = data?.callBackInfo
                        cb104.notifyPayResult(extras)
                    }
                    targetActivity.onBackPressed()
                }
                2 -> targetActivity.onBackPressed()
                4, 6 -> {
                    // 不处理
                }
                13 -> {
                    H5Launcher.openCustomerService(targetActivity, CJPayHostInfo())
                }
                5 -> targetActivity.onBackPressed()
                else -> {
                    val cb104 = CJPayCallBackCenter.getInstance().setResultCode(CJPayCallBackCenter.CODE_CANCEL)
                    if (cb104 != null) {
                        val data = CJPayCallBackCenter.getInstance().getPayResult()
                        val extras = data?.callBackInfo
                        cb104.notifyPayResult(extras)
                    }
                    targetActivity.onBackPressed()
                }
            }
        }
    }
    
    interface Callback2 {
        fun onDone()
    }
}
