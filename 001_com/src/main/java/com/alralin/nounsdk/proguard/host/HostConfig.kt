package com.alralin.nounsdk.proguard.host

import com.alralin.nounsdk.proguard.network.NounNetworkHelper
import com.ss.android.c

/**
 * The account SDK's host: the environment AccountInitializer installs (app id, context, HTTP
 * requester, event sink, settings, privacy policy), and the host of the account API.
 */
class HostConfig private constructor() {

    @Volatile
    var environment: c? = null
        private set

    /** The account API's host: the sp API host. */
    fun getHost(): String = NounNetworkHelper.getHost()

    companion object {
        private val INSTANCE = HostConfig()

        @JvmStatic
        fun getInstance(): HostConfig = INSTANCE

        @JvmStatic
        fun setHostEnvironment(environment: c) {
            INSTANCE.environment = environment
        }
    }
}
