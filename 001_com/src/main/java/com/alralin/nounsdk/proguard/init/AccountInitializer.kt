/*
 * Prepares the account layer from a host Context and AccountConfig. It stores both, then runs the
 * initTtAccount step and the WeChat setup step in order; each step catches its own exception and
 * records its result in InitStats. It then queues an auto-login check on a background thread and
 * reports the stats.
 */
package com.alralin.nounsdk.proguard.init

import android.annotation.SuppressLint
import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.alralin.nounsdk.proguard.account2.AccountConfig
import com.alralin.nounsdk.proguard.gy.Logger2
import com.alralin.nounsdk.proguard.gy.UserSession
import com.alralin.nounsdk.proguard.hostconfig.HostEnvironment
import com.alralin.nounsdk.proguard.host.HostConfig
import com.alralin.nounsdk.proguard.wxsdk.WxSdkConfig
import com.ss.android.token.b
import com.ss.android.token.d

@SuppressLint("StaticFieldLeak")
object AccountInitializer {

    /**
     * Null until init gets a non-null context; initWxService dereferences it with !!, so it must
     * be assigned before the setup steps run.
     */
    var context: Context? = null
        private set
    /**
     * Placeholder that returns empty strings until init replaces it with the host's config.
     */
    var config: AccountConfig = DefaultAccountConfig()
        private set

    fun init(ctx: Context?, cfg: AccountConfig) {
        // A null context leaves the old context and config untouched and skips every setup step
        // and the report.
        if (ctx == null) {
            return
        }
        context = ctx
        config = cfg

        Logger2.log("AccountInit", "init noun account start")
        // t0 spans the whole call, while tt is reset for each step; for example, steps of 30 ms
        // and 5 ms give ttaccountTime 30, wxTime 5 and a duration of at least 35.
        val t0 = SystemClock.elapsedRealtime()
        var tt = SystemClock.elapsedRealtime()
        initTtAccount()
        InitStats.ttaccountTime = SystemClock.elapsedRealtime() - tt
        Logger2.log("AccountInit", "init ttaccount over")

        tt = SystemClock.elapsedRealtime()
        initWxService()
        InitStats.wxTime = SystemClock.elapsedRealtime() - tt
        Logger2.log("AccountInit", "init wx service over")

        startBackground()
        Logger2.log("AccountInit", "check auto login then refresh token")

        InitStats.duration = SystemClock.elapsedRealtime() - t0
        InitStats.report()
    }

    private fun initTtAccount() {
        try {
            HostConfig.setHostEnvironment(HostEnvironment())

            val appIds = ArrayList<String>()
            var appId = config.getDeviceId()
            appIds.add(appId)

            val options = b().a(appIds).a(true)

            d.a {
                Logger2.log("AccountInit", "account token err: ", it)
            }

            d.a(context, options)

            InitStats.ttaccountResult = true
        } catch (e: Exception) {
            InitStats.ttaccountResult = false
            InitStats.ttaccountErr = e.message
            Logger2.log("AccountInit", "init account service error: ", e)
        }
    }

    private fun initWxService() {
        try {
            var id = config.getAppId()
            // Logs only whether the id is empty, not the id itself.
            Logger2.log("AccountInit", "init wx_id: ".plus(TextUtils.isEmpty(id)))

            WxSdkConfig.appId = config.getAppId()
            WxSdkConfig.context = context!!

            InitStats.wxResult = true
        } catch (e: Exception) {
            InitStats.wxResult = false
            InitStats.wxErr = e.message
            Logger2.log("AccountInit", "init wx service error: ", e)
        }
    }

    private fun startBackground() {
        ThreadPlus.submitRunnable { refreshTokenAsync() }
    }

    private fun refreshTokenAsync() {
        UserSession.isAutoLoginAvailable()
    }
}
