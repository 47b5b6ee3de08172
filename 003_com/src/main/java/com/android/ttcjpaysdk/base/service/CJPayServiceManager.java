package com.android.ttcjpaysdk.base.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out the pay services by their interface. Each module registers its implementation once;
 * a service nobody registered is null, and the callers then skip that feature.
 */
public class CJPayServiceManager {
    private static final CJPayServiceManager INSTANCE = new CJPayServiceManager();

    private final Map<Class<?>, ICJPayService> services = new ConcurrentHashMap<>();

    private CJPayServiceManager() {
    }

    public static CJPayServiceManager getInstance() {
        return INSTANCE;
    }

    public <T extends ICJPayService> void registerIService(Class<T> type, T impl) {
        if (type == null) {
            return;
        }
        if (impl == null) {
            services.remove(type);
        } else {
            services.put(type, impl);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends ICJPayService> T getIService(Class<T> type) {
        if (type == null) {
            return null;
        }
        return (T) services.get(type);
    }
}
