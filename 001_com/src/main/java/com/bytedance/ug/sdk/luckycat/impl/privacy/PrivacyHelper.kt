/*
 * Decides whether the privacy dialog must be shown and remembers agreement. checkPrivacy calls
 * onAgree directly when agreement is already stored, the setting disables the policy, or there is
 * no content; otherwise it launches the dialog with a wrapping callback. The wrapper persists
 * agreement under "is_privacy_agree", so later checks skip the dialog.
 */
package com.bytedance.ug.sdk.luckycat.impl.privacy

import android.app.Activity
import android.text.TextUtils

import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.SharePrefHelper
import com.alralin.nounsdk.proguard.adcache.SettingsManager

object PrivacyHelper {

    /**
     * Loaded once when the object initializes and then kept current in memory by onAgree.
     */
    private var privacyAgreed: Boolean = SharePrefHelper.getInstance().getPref("is_privacy_agree", false)

    fun checkPrivacy(context: Activity, callback: PrivacyDialogActivity.PrivacyCallback) {
        val privacyContent: String? = SettingsManager.privacyPolicyContent
        Logger.d("PrivacyHelper", "isPrivacyAgree = $privacyAgreed, " +
                "setting = ${SettingsManager.isPrivacyPolicyShown}" +
                ", privacyContent = $privacyContent")
        if (privacyAgreed || !SettingsManager.isPrivacyPolicyShown
                || TextUtils.isEmpty(privacyContent)) {
            callback.onAgree()
            return
        }
        val listener = PrivacyAgreeCallback(callback)
        // Content is non-empty here because the check above returned on null or empty.
        PrivacyDialogActivity.startActivity(context, privacyContent!!, listener)
    }

    class PrivacyAgreeCallback(private val callback: PrivacyDialogActivity.PrivacyCallback) : PrivacyDialogActivity.PrivacyCallback {
        override fun onAgree() {
            callback.onAgree()
            privacyAgreed = true
            SharePrefHelper.getInstance().setPref("is_privacy_agree", privacyAgreed)
            Logger.d("PrivacyHelper", "onAgree.")
        }

        override fun onDisagree() {
            // Disagreement is not stored, so the next checkPrivacy shows the dialog again.
            callback.onDisagree()
            Logger.d("PrivacyHelper", "onDisagree.")
        }
    }
}
