/*
 * Lets a pendant view log clicks and exposure. Implementers supply a name and may override the
 * status and extra data, which every log call reads fresh.
 */
package com.bytedance.ug.sdk.luckycat.impl.new_pendant

import android.view.View
import com.alralin.nounsdk.proguard.text.TextLayoutHelper
import org.json.JSONObject

interface PendantWidget {

    fun getPendantName(): String
    fun getPendantStatus(): LogHelper.WidgetStatus = LogHelper.WidgetStatus.normal
    fun getPendantLogExtra(): JSONObject? = null

    fun logWidgetClick() {
        LogHelper.logWidgetClick(getPendantName(), getPendantStatus(), getPendantLogExtra())
    }

    fun bindExposureLog(view: View) {
        // Values are read when the action runs, not when it is bound, so status changes made after
        // binding show up in the log.
        TextLayoutHelper.addVisibilityDispatchAction(view) {
            LogHelper.logWidgetShow(
                getPendantName(),
                getPendantStatus(),
                getPendantLogExtra()
            )
        }
    }

}
