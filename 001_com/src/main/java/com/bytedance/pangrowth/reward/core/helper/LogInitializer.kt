package com.bytedance.pangrowth.reward.core.helper

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Log
import com.bytedance.ug.sdk.luckycat.utils.Logger

/**
 * Sets the reward log level before init runs: a debuggable app logs from DEBUG up; otherwise the
 * level stays as it is (RewardManager raises it later for debug configs).
 */
internal object LogInitializer {
    fun init(context: Context) {
        val debuggable = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        if (debuggable) {
            Logger.setLogLevel(Log.DEBUG)
        }
    }
}
