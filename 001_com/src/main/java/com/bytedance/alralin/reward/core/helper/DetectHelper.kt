/*
 * Runs the SDK self-checks. It registers the CSJ SDK version detection and then, only in debug
 * builds, initializes UnitManager with the configuration and authorization check units. It returns
 * the result of Detector.detect(), which is called last, after both setup steps. Units are added
 * only when the reward config reports debug and the host app is itself debuggable; otherwise only
 * the version detection is registered.
 */
package com.bytedance.alralin.reward.core.helper

import android.content.Context

import com.bytedance.alralin.reward.api.RewardConfig
import com.bytedance.alralin.reward.helper.AppLogProxy
import com.bytedance.ug.sdk.detect.Detector
import com.bytedance.ug.sdk.detect.UnitManager
import com.bytedance.ug.sdk.detect.Visibility
import com.bytedance.ug.sdk.luckycat.utils.DebugUtils
import com.alralin.nounsdk.proguard.authorization.AlipayGrantUnit
import com.alralin.nounsdk.proguard.authorization.AlipayRejectUnit
import com.alralin.nounsdk.proguard.authorization.WeChatGrantUnit
import com.alralin.nounsdk.proguard.authorization.WeChatRejectUnit
import com.alralin.nounsdk.proguard.units.LoginCheckUnit
import com.alralin.nounsdk.proguard.units.PlatformConfigCheckUnit
import com.alralin.nounsdk.proguard.versioncheck.CsjSdkVersionDetection

object DetectHelper {
    fun runDetection(rewardConfig: RewardConfig, context: Context): Boolean {
        registerDetection(rewardConfig, context)
        initUnitManager(rewardConfig, context)
        return Detector.detect()
    }

    private fun initUnitManager(rewardConfig: RewardConfig, context: Context) {
        // Both flags are required, so a debug RewardConfig in a release-built app skips the unit
        // checks.
        val isDebugEnabled = rewardConfig.isDebug() && DebugUtils.isAppDebug(context)
        if (isDebugEnabled) {
            // Example: channel local_test_alralin_app_internal gives INTERNAL, and any other
            // channel gives PUBLIC.
            val visibility = when (AppLogProxy.getChannel()) {
                "local_test_alralin_app_internal" -> Visibility.INTERNAL
                else -> Visibility.PUBLIC
            }
            
            UnitManager.init(context, visibility)
            UnitManager.add(PlatformConfigCheckUnit())
            UnitManager.add(LoginCheckUnit())
            // The withdraw authorization checks: grant and refusal, for each platform.
            UnitManager.add(AlipayGrantUnit())
            UnitManager.add(AlipayRejectUnit())
            UnitManager.add(WeChatGrantUnit())
            UnitManager.add(WeChatRejectUnit())
        }
    }

    private fun registerDetection(
        alralinConfig: RewardConfig,
        context: Context
    ) {
        Detector.registerDetection(CsjSdkVersionDetection())
    }
}
