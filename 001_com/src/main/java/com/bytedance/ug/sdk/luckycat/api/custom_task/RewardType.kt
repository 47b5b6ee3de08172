/*
 * A closed set of reward kinds in which each subclass fixes its type string, while CUSTOM accepts
 * any string.
 */
package com.bytedance.ug.sdk.luckycat.api.custom_task

sealed class RewardType(val type: String) {
    class RMB : RewardType("rmb")

    class GOLD : RewardType("gold")
    class EXP : RewardType("exp")

    class DRAMA : RewardType("drama")

    /**
     * 自定义奖励类型
     */
    class CUSTOM(type: String) : RewardType(type)
}
