package com.alralin.nounsdk.proguard.accountauth;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The sign-in module's services by interface; the host registers them (such as the chat app's
 * config) before a sign-in starts.
 */
public final class ServiceLocator {
    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    private ServiceLocator() {
    }

    public static <T> void register(Class<T> type, T impl) {
        if (impl == null) {
            services.remove(type);
        } else {
            services.put(type, impl);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        return (T) services.get(type);
    }
}
