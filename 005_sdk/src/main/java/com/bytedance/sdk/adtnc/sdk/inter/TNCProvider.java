/*
 * Storage contract: read one string by key with a fallback value, and save a map of values.
 */
package com.bytedance.sdk.adtnc.sdk.inter;

import android.content.Context;

import java.util.Map;

public interface TNCProvider {
    String getProviderString(Context context, String key, String defaultValue);

    void saveMapToProvider(Context context, Map<String, ?> map);
}
