package com.bytedance.sdk.empay.proguard.experiment

import com.android.ttcjpaysdk.base.json.CJPayJsonParser
import com.android.ttcjpaysdk.base.json.CJPayObject
import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager
import com.bytedance.dataplatform.config.Setting
import com.bytedance.dataplatform.config.setting
import kotlin.jvm.JvmStatic

object ExperimentSettings {

    /**
     * Reads the setting for [key] once through the AB SDK; failures are ignored.
     */
    @JvmStatic
    fun prefetch(key: String) {
        safeCall {
            // A null result is turned into an exception so that safeCall swallows it. The value
            // itself is discarded.
            setting(key, Any::class.java, Any(), Setting.isSticky()) ?: throw NullPointerException()
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getSetting(key: String, type: Class<T>, defaultValue: T): T {
        val settingsManager = CJPaySettingsManager.getInstance()
        // Any present key wins, even if its value is empty or of the wrong type. optInt then gives
        // 0, and optString gives the value's text.
        return if (settingsManager.abSettingsLibra.has(key)) {
            // Int and Boolean match only the primitive class. A boxed class such as Integer, or
            // any other type but CJPayObject and its subclasses, returns defaultValue.
            when (type) {
                String::class.java -> settingsManager.abSettingsLibra.optString(key)
                Int::class.javaPrimitiveType -> settingsManager.abSettingsLibra.optInt(key)
                Boolean::class.javaPrimitiveType -> settingsManager.abSettingsLibra.optBoolean(key)
                else -> if (CJPayObject::class.java.isAssignableFrom(type)) CJPayJsonParser.fromJson(
                    settingsManager.abSettingsLibra.optJSONObject(key),
                    type
                ) else defaultValue
            } as T
        } else {
            defaultValue
        }
    }

    fun isAbAvailable(): Boolean {
        return try {
            // Not cached: this lookup runs on every safeCall.
            Class.forName("com.bytedance.dataplatform.ABExtraProvider")
            true
        } catch (e: Exception) {
            false
        }
    }


}
