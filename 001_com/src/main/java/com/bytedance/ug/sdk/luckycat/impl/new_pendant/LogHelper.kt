/*
 * Sends widget click and show events through LuckyCatConfigManager, each tagged with the widget's
 * name and status.
 */
package com.bytedance.ug.sdk.luckycat.impl.new_pendant

import android.support.annotation.Keep
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import org.json.JSONObject

object LogHelper {

    /**
     * Constant names are sent as widget_status text via status.name, so renaming one changes the
     * logged value.
     */
    @Keep
    enum class WidgetStatus { ongoing, receive, done, normal }

    /**
     * 响应点击
     */
    fun logWidgetClick(name: String, status: WidgetStatus, extraJson: JSONObject?) {
        LuckyCatConfigManager.getInstance().sendAppLogEvent("widget_click",
                (extraJson ?: JSONObject()).also {
                    it.put("widget_name", name)
                    it.put("widget_status", status.name)
                })
    }


    /**
     * 用户看到悬浮icon的事件
     */
    fun logWidgetShow(name: String, status: WidgetStatus, extraJson: JSONObject?) {
        LuckyCatConfigManager.getInstance().sendAppLogEvent("widget_show",
                (extraJson ?: JSONObject()).also {
                    it.put("widget_name", name)
                    it.put("widget_status", status.name)
                })
    }

}
