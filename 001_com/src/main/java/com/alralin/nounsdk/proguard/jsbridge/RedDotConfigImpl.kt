/*
 * Forwards LuckyCat red-dot updates to RedDotManager, replacing a null type with "" and a null
 * message with an empty JSONObject, so RedDotManager is never passed null.
 */
package com.alralin.nounsdk.proguard.jsbridge

import com.bytedance.alralin.reward.core.helper.RedDotManager
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatRedDotConfig
import org.json.JSONObject

/**
 * 红点更新：转给 RedDotManager 分发给已注册的监听
 */
class RedDotConfigImpl : ILuckyCatRedDotConfig {
    override fun updateRedDot(type: String?, message: JSONObject?) {
        RedDotManager.notifyRedDotUpdate(type ?: "", message ?: JSONObject())
    }
}
