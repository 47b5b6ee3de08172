/*
 * A process-wide registry that maps an interface class to its implementation, with a second map of
 * defaults. getService prefers an explicitly registered service and falls back to the default for
 * the same class. getLiveService wraps the live service in a LiveServiceProxy that is cached after
 * its first creation.
 */
package com.bytedance.sdk.dp.utils.service;

import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.service.live.IDPLiveInnerService;
import com.bytedance.sdk.dp.utils.LG;

import java.util.HashMap;
import java.util.Map;

public class ServiceManager {

    private static final String TAG = "ServiceManager";

    private Map<Class, Object> serviceMap = new HashMap<>();
    private Map<Class, Object> defaultServiceMap = new HashMap<>();

    private LiveServiceProxy mLiveServiceProxy;

    /**
     * This is volatile so that the double-checked lazy creation in getInstance publishes a fully
     * built object.
     */
    private volatile static ServiceManager instance;

    private ServiceManager() {
    }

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

    public <T> void registerService(Class<T> tClass, T service) {
        // Null services are skipped, so a key present in serviceMap always yields an object.
        if (service != null) {
            serviceMap.put(tClass, service);
        }
    }

    public <T> void registerDefaultService(Class<T> tClass, T service) {
        defaultServiceMap.put(tClass, service);
    }

    @NonNull
    public <T> T getService(Class<T> tClass) {
        if (serviceMap.containsKey(tClass)) {
            return (T) serviceMap.get(tClass);
        } else {
            //如果没有注册，则直接取默认的
            return (T) defaultServiceMap.get(tClass);
        }
    }

    public LiveServiceProxy getLiveService() {
        try {
            if (mLiveServiceProxy == null) {
                mLiveServiceProxy = new LiveServiceProxy(
                        getInstance()
                                .getService(IDPLiveInnerService.class));
            }
            return mLiveServiceProxy;
        } catch (NoClassDefFoundError e) {
            LG.d(TAG, "The live ability is not connected.");
            return new LiveServiceProxy(null);
        }

    }
}
