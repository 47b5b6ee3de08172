package com.android.ttcjpaysdk.base.service

import android.content.Context
import com.android.ttcjpaysdk.base.CJPayHostInfo
import org.json.JSONObject

/**
 * Fingerprint payment of the signed-in user: whether it is on, and turning it on or off.
 */
interface ICJPayFingerprintService : ICJPayService {
    fun queryFingerprintState(context: Context?, uid: String?, callback: ICJPayServiceRetCallBack?, hostInfo: CJPayHostInfo?)

    fun openFingerprint(context: Context?, uid: String?, callback: ICJPayServiceRetCallBack?, hostInfo: CJPayHostInfo?,
                        memberBizOrderNo: String?, verifyType: String?, verifyInfo: JSONObject?, source: String?)

    fun closeFingerprint(context: Context?, uid: String?, hostInfo: CJPayHostInfo?, callback: ICJPayServiceRetCallBack?)

    /** Whether fingerprint pay is on for this user under the host's account key on this device. */
    fun isLocalEnableFingerprint(accountKey: String?, uid: String?, checkSystem: Boolean): Boolean
}
