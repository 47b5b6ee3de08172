/*
 * Keeps named OkHttp interceptors in a static map and returns its values, or null when no map
 * exists.
 */
package com.bytedance.sdk.empay.proguard.http;

import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;

public class InterceptorRegistry {
    private static Map<String, Interceptor> interceptors;

    public static List<Interceptor> getInterceptors() {
        return interceptors == null ? null : (List) interceptors.values();
    }

}
