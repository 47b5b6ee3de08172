/*
 * Reacts to "is_block" JS bridge broadcasts by passing their boolean "value" to
 * SettingsRefreshManager.setBlocking.
 */
package com.alralin.nounsdk.proguard.jsbridge

import com.bytedance.alralin.reward.core.helper.SettingsRefreshManager
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatJsBridgeConfig
import org.json.JSONObject

/**
 * 监听 is_block 广播并更新拦截开关
 */
class JsbBlockConfig : ILuckyCatJsBridgeConfig {
    override fun onJsbBroadcast(eventName: String?, data: JSONObject?) {
        if (eventName == "is_block") {
            (data?.takeIf { it.has("value") }?.get("value") as? Boolean)?.let {
                SettingsRefreshManager.setBlocking(value = it)
            }
        }
    }
}
