package com.bytedance.sdk.empay.proguard.animation

import android.content.Context
import com.android.ttcjpaysdk.base.CJPayBaseConfig

/**
 * The pay SDK's own preferences file. Without CJPayBaseConfig.context nothing is stored and reads
 * give the default.
 */
object SpUtils {
    private const val SP_NAME = "cj_pay_sp"

    private fun prefs() = CJPayBaseConfig.context?.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun putString(key: String, value: String?) {
        prefs()?.edit()?.putString(key, value)?.apply()
    }

    @JvmStatic
    fun getString(key: String, defaultValue: String): String {
        return prefs()?.getString(key, defaultValue) ?: defaultValue
    }
}
