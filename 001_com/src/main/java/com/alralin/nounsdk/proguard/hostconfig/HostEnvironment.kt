/*
 * Implements c by returning fixed values and new instances. It supplies the app id from
 * AccountInitializer.config and a context. It also builds a new HttpRequester, NoOpEventSink,
 * DefaultHostSettings or ConsentAllowAll on every call.
 */
package com.alralin.nounsdk.proguard.hostconfig

import android.content.Context
import com.alralin.nounsdk.proguard.auth2.AuthApi
import com.alralin.nounsdk.proguard.eventsink.EventSink
import com.alralin.nounsdk.proguard.hostsettings.HostSettings
import com.alralin.nounsdk.proguard.privacy.PrivacyPolicy
import com.alralin.nounsdk.proguard.init.AccountInitializer
import com.ss.android.c

class HostEnvironment : c  {

    override fun a(): String {
        return AccountInitializer.config.getAppId()
    }

    /**
     * The context stored on AccountInitializer wins. The configured context is used only while the
     * stored one is null.
     */
    override fun b(): Context {
        return AccountInitializer.context ?: AccountInitializer.config.getContext()
    }

    override fun c(): AuthApi {
        return HttpRequester()
    }

    override fun d(): Boolean {
        return false
    }

    override fun e(): Boolean {
        return true
    }

    override fun f(): EventSink {
        return NoOpEventSink()
    }

    override fun g(): HostSettings {
        return DefaultHostSettings()
    }

    override fun h(): PrivacyPolicy {
        return ConsentAllowAll()
    }

    override fun i(): Boolean {
        return false
    }

}
