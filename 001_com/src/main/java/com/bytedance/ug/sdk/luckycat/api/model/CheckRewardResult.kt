package com.bytedance.ug.sdk.luckycat.api.model

import org.json.JSONObject

data class CheckRewardResult(
    val taskKey: String,         // 任务 key
    val taskStatus: Int,         // 任务状态  0：可做 1：不可做
    val schema: String,          // 跳转链接
    val data: JSONObject?        // 透传字段
) {
    /**
     * The taskStatus values; the constructor does not check them.
     */
    companion object {
        const val TASK_STATUS_AVAILABLE = 0     // 可做
        const val TASK_STATUS_UNAVAILABLE = 1   // 不可做
    }
}
