/*
 * Process-wide registry of service implementations keyed by interface class. Three maps are kept:
 * a plain map, a per-platform map, and a default map that serves both lookups when nothing
 * specific is registered. Callers register first and look up later. A lookup before registration
 * returns null.
 */
package com.bytedance.ug.sdk.luckycat.api.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * service 注册与提供类
 */
public class ServiceManager {

    private ServiceManager() {

    }

    /**
     * Volatile so the double-checked lock in getInstance cannot hand another thread a partly built
     * instance.
     */
    private static volatile ServiceManager instance;

    public static ServiceManager getInstance() {
        if (instance == null) {
            synchronized (ServiceManager.class) {
                if (instance == null) {
                    instance = new ServiceManager();
                }
            }
        }
        return instance;
    }

    private Map<Class, Object> serviceMap = new HashMap<>();
    private Map<Class, Map<String, Object>> serviceMapAll = new HashMap<>();
    private Map<Class, Object> defaultServiceMap = new HashMap<>();

    /**
     * A null instance is ignored, so an earlier registration for the class stays in place; a
     * second non-null call replaces it.
     */
    public <T> void registerService(Class<T> clazz, T instance) {
        if (instance != null) {
            serviceMap.put(clazz, instance);
        }
    }

    /**
     * Creates the inner platform map the first time a class is seen, then stores or replaces that
     * platform's instance; null is ignored as above.
     */
    public <T> void registerService(Class<T> clazz, String platform, T instance) {
        if (instance != null) {
            if (!serviceMapAll.containsKey(clazz)) {
                serviceMapAll.put(clazz, new HashMap<String, Object>());
            }
            serviceMapAll.get(clazz).put(platform, instance);
        }
    }

    /**
     * Unlike the other registrations this accepts null. The key is still stored, so the default
     * lookup then returns null.
     */
    public <T> void registerDefaultService(Class<T> clazz, T instance) {
        defaultServiceMap.put(clazz, instance);
    }

    /**
     * Falls back to the default when the class has no entry for this platform. Register X for
     * platform "a" plus a default D: a lookup for "a" returns X, and one for "b" returns D. The
     * cast is unchecked.
     */
    public <T> T getService(Class<T> clazz, String platform) {
        if (serviceMapAll.containsKey(clazz) && serviceMapAll.get(clazz).containsKey(platform)) {
            return (T) serviceMapAll.get(clazz).get(platform);
        } else if (defaultServiceMap.containsKey(clazz)) {
            return (T) defaultServiceMap.get(clazz);
        }
        return null;
    }

    /**
     * Does not consult the per-platform map: a class registered only with a platform gives the
     * default here, or null.
     */
    public <T> T getService(Class<T> clazz) {
        if (serviceMap.containsKey(clazz)) {
            return (T) serviceMap.get(clazz);
        } else if (defaultServiceMap.containsKey(clazz)) {
            return (T) defaultServiceMap.get(clazz);
        }
        return null;
    }
}
