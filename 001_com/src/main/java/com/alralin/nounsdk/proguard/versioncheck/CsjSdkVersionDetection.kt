/*
 * Supplies the installed ad SDK version and its bounds to the base version check. The version is
 * read from one of two SDK managers, and versions are compared by major and minor parts only.
 */
package com.alralin.nounsdk.proguard.versioncheck

import com.bykv.vk.openvk.TTVfSdk
import com.bytedance.alralin.reward.utils.AdSdkUtil
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.ug.sdk.detect.DetectResult
import com.bytedance.ug.sdk.detect.detections.AbsSdkVersionDetection

class CsjSdkVersionDetection : AbsSdkVersionDetection() {
    companion object {} // braces: without them Kotlin takes the next line's `override` as the object's name

    override fun sdkName(): String {
        return "穿山甲广告SDK"
    }
    
    override fun sdkVersion(): String {
        // A missing manager or version yields an empty string.
        return if (AdSdkUtil.isOppo()) {
            TTVfSdk.getVfManager()?.sdkVersion.orEmpty()
        } else {
            TTAdSdk.getAdManager()?.sdkVersion.orEmpty()
        }
    }

    override fun versionLowerBound(): String {
        return "4.4.0.0"
    }

    override fun versionUpperBound(): String {
        return "5.3.9.9"
    }

    override fun resultIfAboveUpperBound(): DetectResult {
        return DetectResult.ERROR(
            name(),
            "当前穿山甲广告SDK版本高于积分已测试的最高版本，请务必充分自测积分内的广告、领奖等核心功能"
        )
    }

    override fun versionComparator(): Comparator<String> {
        // Compares only the first two version parts (major, then minor)
        return Comparator { o1, o2 ->
            val v1List = o1.split(".").take(2)
            val v2List = o2.split(".").take(2)
            if (v1List[0] == v2List[0]) {
                v1List[1].toInt() - v2List[1].toInt()
            } else {
                v1List[0].toInt() - v2List[0].toInt()
            }
        }
    }
}
