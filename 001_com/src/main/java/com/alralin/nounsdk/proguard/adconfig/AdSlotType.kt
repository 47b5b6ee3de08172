/*
 * A fieldless enum: each slot kind is told apart by its constant alone.
 */
package com.alralin.nounsdk.proguard.adconfig

/**
 * 广告位类型：信息流模板、激励视频、插屏。
 */
enum class AdSlotType {
    EXPRESS,
    EXCITATION,
    SCREEN
}
