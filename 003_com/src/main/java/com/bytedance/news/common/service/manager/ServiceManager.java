/*
 * Resolves one shared instance per interface class and caches it in static maps. getService checks
 * the cache, then a registered provider, then ServiceFinder, and finally a generated proxy class.
 * Whichever source first yields a non-null object is stored, and any pending callback for that
 * class fires once and is then removed.
 */
package com.bytedance.news.common.service.manager;

import java.util.concurrent.ConcurrentHashMap;

public class ServiceManager {
    private static final ConcurrentHashMap<Class, Object> instances = new ConcurrentHashMap();
    private static final ConcurrentHashMap<Class, Provider<?>> factories = new ConcurrentHashMap();
    private static final ConcurrentHashMap<Class, ServiceCallback> callbacks = new ConcurrentHashMap();

    /**
     * The instance is cached before the callback runs, so a callback that calls getService
     * receives this same object; removing the callback afterwards makes it one-shot.
     */
    private static <T> void storeService(Class<T> clazz, T service) {
        instances.put(clazz, service);
        ServiceCallback serviceCallback = callbacks.get(clazz);
        if (serviceCallback != null) {
            serviceCallback.onServiceCreated(service);
            callbacks.remove(clazz);
        }
    }

    public static <T> T getService(Class<T> clazz) {
        T instance = (T) instances.get(clazz);
        if (instance != null) {
            return instance;
        }
        // Second lookup under the class-wide lock, so two racing threads cannot both run a
        // provider or the finder for the same class.
        synchronized (ServiceManager.class) {
            instance = (T) instances.get(clazz);
            if (instance != null) {
                return instance;
            }
            Provider<T> provider = (Provider) factories.get(clazz);
            T service = null;
            if (provider != null) {
                service = provider.create();
                // The provider is discarded even when it returned null, so each registered
                // provider runs at most once.
                factories.remove(clazz);
                if (service != null) {
                    storeService(clazz, service);
                    return service;
                }
            }
            service = (T) ServiceFinder.findService(clazz);
            if (service != null) {
                storeService(clazz, service);
                return service;
            }
        }
        // Proxy creation locks only on the requested class, so different interfaces can build
        // proxies in parallel; a null proxy is returned without being cached.
        synchronized (clazz) {
            T service = createServiceProxy(clazz);
            if (service == null) {
                return service;
            }
            storeService(clazz, service);
            return service;
        }
    }

    // Instantiates the generated "<interface name>__ServiceProxy" class, if present.
    private static <T> T createServiceProxy(Class<T> clazz) {
        try {
            Object proxy = Class.forName(String.format("%s__ServiceProxy", new Object[]{clazz.getName()})).newInstance();
            return proxy instanceof IServiceProxy ? (T) ((IServiceProxy) proxy).newInstance() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
