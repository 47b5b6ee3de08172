package com.alralin.nounsdk.proguard.experiment

import com.android.ttcjpaysdk.base.json.CJPayObject
import com.android.ttcjpaysdk.base.json.CJPayJsonParser
import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager
import com.bytedance.dataplatform.config.Setting
import com.bytedance.dataplatform.config.setting

object ExperimentSettings {
    /**
     * Reads the setting for [key] through the AB provider and discards the result.
     *
     * @param key 实验 name/key
     */
    @JvmStatic
    fun prefetchSetting(key: String) {
        runSafely {
            // Only the side effect of the lookup matters. If it returns null, the !! throws, and
            // runSafely swallows that along with any other failure.
            setting(key, Any::class.java, Any(), Setting.isSticky)!!
        }
    }

    fun <T> getSetting(key: String, type: Class<T>, default: T): T {
        var result: Any? = default
        // The cached value is used only when the key exists. Types other than String, primitive
        // int, primitive boolean and CJPayObject or its subclasses keep the default even then. A boxed
        // java.lang.Integer class does not match Integer.TYPE.
        if (CJPaySettingsManager.getInstance().abSettingsLibra.has(key)) {
            when (type) {
                String::class.java -> {
                    result = CJPaySettingsManager.getInstance().abSettingsLibra.optString(key)
                }
                java.lang.Integer.TYPE -> {
                    result = CJPaySettingsManager.getInstance().abSettingsLibra.optInt(key)
                }
                java.lang.Boolean.TYPE -> {
                    result = CJPaySettingsManager.getInstance().abSettingsLibra.optBoolean(key)
                }
                else -> if (CJPayObject::class.java.isAssignableFrom(type)) {
                    CJPaySettingsManager.getInstance().abSettingsLibra.optJSONObject(key).let {
                        result = CJPayJsonParser.fromJson(it, type)
                    }
                }
            }
        }
        // The cast is unchecked, so a type mismatch surfaces only where the caller uses the value.
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    fun hasAbProvider(): Boolean {
        try {
            // The AB library is detected by looking up this class name. Any exception, including
            // ClassNotFoundException, means it is absent.
            Class.forName("com.bytedance.dataplatform.ABExtraProvider")
            return true
        } catch (e: Exception) {
        }
        return false
    }
}
