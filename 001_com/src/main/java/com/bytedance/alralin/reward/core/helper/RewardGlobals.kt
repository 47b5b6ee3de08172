/*
 * Process-wide mutable state shared by the reward core: context, configs, app id, event callback
 * and feature switches. Only toastEnabled starts true; every other switch starts false.
 */
package com.bytedance.alralin.reward.core.helper

import android.annotation.SuppressLint
import android.content.Context

import com.bytedance.alralin.reward.IAppConfig
import com.bytedance.alralin.reward.api.AdConfig
import com.bytedance.alralin.reward.api.RewardConfig
import com.bytedance.pangrowthsdk.luckycat.api.basic.AbsExcitingAdEventCallback

/**
 * Holding a Context in an object's static field triggers the StaticFieldLeak lint warning, which
 * this annotation suppresses.
 */
@SuppressLint("StaticFieldLeak")
object RewardGlobals {
    var context: Context? = null
    var rewardConfig: RewardConfig? = null
    var appId: String = ""
    var initialized: Boolean = false
    var eventCallback: AbsExcitingAdEventCallback? = null
    var appConfig: IAppConfig? = null
    var adConfig: AdConfig? = null

    var sdkVersion = ""
    var packageName = ""

    var rewardEnabled: Boolean = false
    var toastEnabled: Boolean = true
    var taskEnabled: Boolean = false
    var pushEnabled: Boolean = false
    var redDotEnabled: Boolean = false
    var loggingEnabled: Boolean = false
    var crashReportEnabled: Boolean = false
    var adPreloadEnabled: Boolean = false
    var externalLaunchEnabled: Boolean = false

}
