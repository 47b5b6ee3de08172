/*
 * Implements TNCProvider on top of ProviderStore. It reads a single string setting by key, and
 * writes a map of typed values through one editor that is applied once, logging each read result
 * and each written entry.
 */
package com.bytedance.sdk.adtnc.provider;

import android.content.Context;

import com.bytedance.sdk.adtnc.sdk.inter.TNCProvider;
import com.bytedance.sdk.dp.proguard.g.Logger;

import java.util.Map;

public class DefaultTNCProvider implements TNCProvider {
    private static final String TAG = "AdTNCDefaultProvider";
    private static final String KEY_TAG = "key :";
    private static final String VALUE_TAG = "value :";

    @Override
    public String getProviderString(Context context, String key, String defaultValue) {
        String str = ProviderStore.get(context).getString(key, defaultValue);
        Logger.log(TAG, "getProviderString", "result :", str);
        return str;
    }

    @Override
    public void saveMapToProvider(Context context, Map<String, ?> map) {
        try {
            ProviderStore.Editor edit = ProviderStore.edit(context);
            if (map != null) {
                // Only Integer, Long, Float, Boolean and String values are written; a value of any
                // other type, or a null value, is skipped but still logged.
                for (Map.Entry<String, ?> next : map.entrySet()) {
                    Object value = next.getValue();
                    if (value instanceof Integer) {
                        edit.putInt(next.getKey(), (Integer) value);
                    } else if (value instanceof Long) {
                        edit.putLong(next.getKey(), (Long) value);
                    } else if (value instanceof Float) {
                        edit.putFloat(next.getKey(), (Float) value);
                    } else if (value instanceof Boolean) {
                        edit.putBoolean(next.getKey(), (Boolean) value);
                    } else if (value instanceof String) {
                        edit.putString(next.getKey(), (String) value);
                    }
                    Logger.log(TAG, "saveMapToProvider", KEY_TAG, next.getKey(), VALUE_TAG + value);
                }
                // This runs once after the loop. A null map skips it, and a throw from any put
                // jumps to the catch first, so apply is not reached for that batch.
                edit.apply();
            }
        } catch (Throwable ignored) {
        }
    }
}
