/*
 * Hands out one shared instance whose getters ask the config manager afresh on every read, keeping
 * no copy, and whose toString joins those current values into a single log line.
 */
package com.alralin.nounsdk.proguard.sdk

import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager

/**
 * The SDK's version and the host's ids, as one line for the logs.
 */
class SdkInfo private constructor() {
    val versionCode: Int
        get() = LuckyCatConfigManager.getInstance().sdkVersionCode
    val versionName: String
        get() = LuckyCatConfigManager.getInstance().sdkVersionName
    val appId: Int
        get() = LuckyCatConfigManager.getInstance().appId
    val deviceId: String?
        get() = LuckyCatConfigManager.getInstance().deviceId

    override fun toString(): String =
        "SdkInfo(versionName=$versionName, versionCode=$versionCode, appId=$appId, deviceId=$deviceId)"

    companion object {
        /**
         * The private constructor makes this the only instance, and getInstance returns it.
         */
        private val INSTANCE = SdkInfo()

        @JvmStatic
        fun getInstance(): SdkInfo = INSTANCE
    }
}
