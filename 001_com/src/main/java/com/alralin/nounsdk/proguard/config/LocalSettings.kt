/*
 * Holds three user switches in memory. Each is read once from the noun_local_settings store when
 * the object is first used, and written back to that store whenever the property is assigned.
 */
package com.alralin.nounsdk.proguard.config

import com.alralin.nounsdk.api.utils.ApiSp

object LocalSettings {
    var isPersonalSwitchDp: Boolean = ApiSp.getInstance(SP_NAME)
        .getBoolean("personal_switch_dp", true)
        set(value) {
            field = value
            ApiSp.getInstance(SP_NAME).put("personal_switch_dp", value)
        }

    var isPersonalSwitchAd: Boolean = ApiSp.getInstance(SP_NAME)
        .getBoolean("personal_switch_ad", true)
        set(value) {
            field = value
            ApiSp.getInstance(SP_NAME).put("personal_switch_ad", value)
        }

    var isAutoUnlockConsume: Boolean = ApiSp.getInstance(SP_NAME)
        .getBoolean("auto_unlock_consume")
        set(value) {
            field = value
            ApiSp.getInstance(SP_NAME).put("auto_unlock_consume", value)
        }
    /**
     * Because this is const, it is inlined at compile time, so the initializers above can use it
     * even though it is declared after them.
     */
    private const val SP_NAME = "noun_local_settings"
}
