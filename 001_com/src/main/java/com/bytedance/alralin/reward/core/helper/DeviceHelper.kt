package com.bytedance.alralin.reward.core.helper

/**
 * The device ids the reward headers carry, as the host's privacy settings allow them
 * (see RedPackageConfigManager).
 */
object DeviceHelper {
    /** The android id. */
    @JvmStatic
    fun getAid(): String? = RedPackageConfigManager.getAndroidId()

    @JvmStatic
    fun getOAID(): String? = RedPackageConfigManager.getOaid()
}
