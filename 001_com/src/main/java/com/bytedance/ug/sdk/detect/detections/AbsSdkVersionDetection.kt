/*
 * Checks an integrated SDK's version against a lower and an upper bound. detect() reads
 * sdkVersion() and compares it first with the lower bound, then with the upper bound, using the
 * subclass's comparator. It returns the matching result. Subclasses supply the bounds, the version
 * and the comparator, and may override the two out-of-range results, which by default are FATAL
 * below the range and ERROR above it.
 */
package com.bytedance.ug.sdk.detect.detections

import com.bytedance.ug.sdk.detect.DetectResult
import com.bytedance.ug.sdk.detect.IDetectable

import java.util.Comparator

/**
 * 集成SDK版本强一致性检测
 *
 * <p>
 * 版本规则采用以下两类：
 *      1.外部集成SDK版本低于SDK要求版本 --> FATAL
 *      2.外部集成SDK版本高于SDK要求版本 --> ERROR
 * </p>
 *
 */
abstract class AbsSdkVersionDetection : IDetectable {

    abstract fun sdkName(): String

    override fun name() = "SDK检测：${sdkName()}"

    abstract fun versionLowerBound(): String

    abstract fun versionUpperBound(): String

    /**
     * 当SDK版本低于最低版本要求时，你希望返回的状态
     */
    open fun resultIfBelowLowerBound(): DetectResult {
        return DetectResult.FATAL(
            name(),
            "当前版本低于最低版本！(当前版本:${sdkVersion()} 最低版本: ${versionLowerBound()})"
        )
    }

    /**
     * 当SDK版本高于最高版本时，你希望返回的状态
     */
    open fun resultIfAboveUpperBound(): DetectResult {
        return DetectResult.ERROR(
            name(),
            "当前版本高于最高版本！(当前版本:${sdkVersion()} 最高版本: ${versionUpperBound()})"
        )
    }

    // 用于指定版本比较规则
    abstract fun versionComparator(): Comparator<String>

    abstract fun sdkVersion(): String

    override fun detect(): DetectResult {
        val hostSdkVersion = sdkVersion()
        return when {
            // Only strictly negative or positive comparisons fail, so a version equal to a bound
            // passes; e.g. with bounds 1.0 and 2.0, version 2.0 gives SUCCESS. The lower bound is
            // tested first, so it wins if both tests would fail.
            versionComparator().compare(hostSdkVersion, versionLowerBound()) < 0   -> {
                resultIfBelowLowerBound()
            }
            versionComparator().compare(hostSdkVersion, versionUpperBound()) > 0 -> {
                resultIfAboveUpperBound()
            }
            else -> {
                DetectResult.SUCCESS(name())
            }
        }
    }

}
