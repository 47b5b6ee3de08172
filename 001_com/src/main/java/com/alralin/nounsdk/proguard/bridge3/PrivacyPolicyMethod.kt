/*
 * Bridge method "luckycatIsNeedPrivacyPolicy" that hands the host Activity to
 * PrivacyHelper.checkPrivacy. It answers the page only through the PrivacyCallback it passes in.
 * The result therefore arrives whenever the helper calls onAgree or onDisagree, not when handle
 * returns.
 */
package com.alralin.nounsdk.proguard.bridge3

import android.app.Activity
import com.bytedance.ies.xbridge.XBridgeMethod.Callback
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.impl.privacy.PrivacyDialogActivity
import com.bytedance.ug.sdk.luckycat.utils.Logger

/**
 * 功能描述：
 * 内置的弹窗
 **/
class PrivacyPolicyMethod:XCoreBridgeMethod() {

    override fun getName(): String  = "luckycatIsNeedPrivacyPolicy"

    override fun handle(params: XReadableMap, callback: Callback, type: XBridgePlatformType) {
        Logger.d("js-bridge", name + " called with params " + params)

       val activity = contextProviderFactory?.provideInstance(Activity::class.java) ?: run {
            onFailure(callback, 0, "activity not provided in host")
            return
        }

        // onAgree maps to success with an empty map, and onDisagree maps to failure code 0 with
        // the message "disagree".
        com.bytedance.ug.sdk.luckycat.impl.privacy.PrivacyHelper.checkPrivacy(
            activity,
            object: PrivacyDialogActivity.PrivacyCallback {
                override fun onAgree() {
                    onSuccess(callback, mutableMapOf<String, Any>(), "success")
                }

                override fun onDisagree() {
                    onFailure(callback, 0, "disagree");
                }
            }
        )
    }
}
