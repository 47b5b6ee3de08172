package com.alralin.nounsdk.proguard.hostsettings

import android.content.Context

/**
 * The host's switch for the account SDK's extra settings: whether they are supported and usable,
 * and where their fetch result goes.
 */
interface HostSettings {
    fun isSupported(): Boolean

    fun isAvailable(context: Context?): Boolean

    fun onResult(statusCode: Int, message: String?, listener: HostSettingsListener?)

    /** Told when the settings changed. */
    interface HostSettingsListener
}
