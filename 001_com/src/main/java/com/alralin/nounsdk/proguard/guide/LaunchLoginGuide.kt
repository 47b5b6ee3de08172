/*
 * Shows the login guide at launch, at most once per process. Its style comes from the boot config:
 * RED_PACKET when appType is 1, otherwise IAAP, unless a launchLoginStyle is set. Success and
 * failure of the login both end the guide, so later guides go on either way.
 */
package com.alralin.nounsdk.proguard.guide

import android.app.Activity
import com.alralin.nounsdk.core.login.guide.GuideStyle
import com.alralin.nounsdk.core.login.guide.LoginGuideManager
import com.alralin.nounsdk.proguard.account4.LoginCallback
import com.alralin.nounsdk.proguard.account4.UserInfo
import com.alralin.nounsdk.proguard.config.BootSettings

class LaunchLoginGuide : Guide() {

    override val key: String get() = "LaunchLoginGuide"
    override val frequency: GuideFrequency get() = GuideFrequency.EVERY_LAUNCH

    override fun show(activity: Activity, endCallback: GuideListener) {
        var guideStyle = if (BootSettings.bootConfig.appType == 1) {
            GuideStyle.RED_PACKET
        } else GuideStyle.IAAP

        val guideConfig = BootSettings.bootConfig.appConfig

        // A non-empty guideConfig.launchLoginStyle overrides the default. Unknown values fall back to IAAP.
        if (guideConfig.launchLoginStyle.isNotEmpty()) {
            // For example, appType 1 with launchLoginStyle "normal" gives IAAP, while an empty
            // style keeps RED_PACKET.
            guideStyle = when (guideConfig.launchLoginStyle) {
                "normal" -> GuideStyle.IAAP
                "withdraw" -> GuideStyle.WITHDRAW
                "none" -> {
                    // "none" ends the guide at once without showing anything, so guides that wait
                    // on this one can still appear.
                    endCallback.onGuideEnd(this)
                    return
                }
                "red_packet" -> GuideStyle.RED_PACKET
                else -> GuideStyle.IAAP
            }
        }

        LoginGuideManager.show(
            activity, guideStyle, LaunchLoginCallback(endCallback, this),
            "", "", "", "launch"
        )
    }

    internal class LaunchLoginCallback(
        private val endCallback: GuideListener,
        private val guide: LaunchLoginGuide
    ) : LoginCallback {
        override fun onSuccess(userInfo: UserInfo) {
            endCallback.onGuideEnd(guide)
        }

        override fun onFailure(code: Int, msg: String) {
            endCallback.onGuideEnd(guide)
        }
    }
}
