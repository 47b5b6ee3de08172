package com.alralin.nounsdk.proguard.experiment

import com.android.ttcjpaysdk.base.json.CJPayObject
import com.android.ttcjpaysdk.base.json.b
import com.android.ttcjpaysdk.base.settings.a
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
        // int, primitive boolean and CJPayObject keep the default even then. A boxed
        // java.lang.Integer class does not match Integer.TYPE.
        if (a.a().e().has(key)) {
            when (type) {
                String::class.java -> {
                    result = a.a().e().optString(key)
                }
                java.lang.Integer.TYPE -> {
                    result = a.a().e().optInt(key)
                }
                java.lang.Boolean.TYPE -> {
                    result = a.a().e().optBoolean(key)
                }
                CJPayObject::class.java -> {
                    a.a().e().optJSONObject(key).let {
                        result = b.a(it, type)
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
