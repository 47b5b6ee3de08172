package com.bytedance.alralin.reward.api

import org.json.JSONObject

/**
 * @property adnName 渠道名
 * @property slotId 广告位id
 */
data class EcpmInfo(
    val adnName: String, // 广告平台
    val ecpm: String,
    val slotId: String,
    val adRitType: String, // 广告位类型
    val extra: JSONObject = JSONObject()
)
