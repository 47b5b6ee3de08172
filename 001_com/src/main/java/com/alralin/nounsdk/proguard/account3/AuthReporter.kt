/*
 * Builds a JSONObject describing a login, logout or auto-login and sends it to
 * AccountEventReporter as the login, logout or auto_login event. All three events share the
 * result, code, msg and uid fields, where uid is the user's openId.
 */
package com.alralin.nounsdk.proguard.account3

import com.alralin.nounsdk.proguard.gy.AccountEventReporter
import com.alralin.nounsdk.proguard.login3.LoginType
import com.alralin.nounsdk.proguard.user.UserInfo2
import org.json.JSONObject

object AuthReporter {

    fun reportLogin(
        type: LoginType,
        duration: Long,
        result: Boolean,
        code: Int,
        msg: String?,
        user: UserInfo2?,
    ) {
        // putOpt skips null values, so a null msg or null user leaves msg or uid out of the event.
        // ReportingLoginCallback passes a null user on failure.
        val extra = JSONObject()
        extra.putOpt("type", type.type)
        extra.putOpt("duration", duration)
        extra.putOpt("result", result)
        extra.putOpt("code", code)
        extra.putOpt("msg", msg)
        extra.putOpt("uid", user?.openId)
        AccountEventReporter.reportEvent("login", extra)
    }

    /**
     * Unlike login, the logout event has no type field and adds thread_wait beside duration.
     */
    fun reportLogout(
        duration: Long,
        threadWait: Long,
        result: Boolean,
        code: Int,
        msg: String?,
        user: UserInfo2?,
    ) {
        val extra = JSONObject()
        extra.putOpt("duration", duration)
        extra.putOpt("thread_wait", threadWait)
        extra.putOpt("result", result)
        extra.putOpt("code", code)
        extra.putOpt("msg", msg)
        extra.putOpt("uid", user?.openId)
        AccountEventReporter.reportEvent("logout", extra)
    }

    /**
     * Here the type is a free-form string rather than a LoginType.
     */
    fun reportAutoLogin(
        type: String,
        duration: Long,
        result: Boolean,
        code: Int,
        msg: String?,
        user: UserInfo2?,
    ) {
        val extra = JSONObject()
        extra.putOpt("type", type)
        extra.putOpt("duration", duration)
        extra.putOpt("result", result)
        extra.putOpt("code", code)
        extra.putOpt("msg", msg)
        extra.putOpt("uid", user?.openId)
        AccountEventReporter.reportEvent("auto_login", extra)
    }
}
