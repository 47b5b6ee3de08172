/*
 * Base for detections that report whether an SDK finished setting up, titling each check with
 * sdkName() and offering a success/failure Callback.
 */
package com.bytedance.ug.sdk.detect.detections

import com.bytedance.ug.sdk.detect.IDetectable

/**
 * Sdk初始化状态检测
 *
 */
abstract class AbsSdkStatusDetection : IDetectable {

    abstract fun sdkName(): String

    override fun name() = "SDK状态检测：${sdkName()}"

    interface Callback {
        fun onSuccess()
        fun onFail(msg: String)
    }
}
