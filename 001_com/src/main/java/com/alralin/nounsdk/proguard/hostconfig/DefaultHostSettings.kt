/*
 * Gives fixed HostSettings answers: unsupported, yet available for any context. onResult ignores
 * its status, message and listener, so the listener is never called.
 */
package com.alralin.nounsdk.proguard.hostconfig

import android.content.Context
import com.alralin.nounsdk.proguard.hostsettings.HostSettings

class DefaultHostSettings : HostSettings {
    override fun isSupported(): Boolean {
        return false
    }

    override fun isAvailable(context: Context?): Boolean {
        return true
    }

    override fun onResult(statusCode: Int, message: String?, listener: HostSettings.HostSettingsListener?) {
        // nothing
    }

}
