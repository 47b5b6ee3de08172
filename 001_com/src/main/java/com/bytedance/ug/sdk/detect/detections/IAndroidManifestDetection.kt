package com.bytedance.ug.sdk.detect.detections

/**
 * Lists the permissions and Activity names an SDK needs the manifest checked for.
 */
interface IAndroidManifestDetection {

    /**
     * 返回SDK需要的权限校验核实列表
     */
    fun requiredPermissions(): List<String>

    /**
     * 返回SDK内部必要的Activity校验核实列表
     */
    fun requiredActivities(): List<String>
}
