package com.alralin.nounsdk.api

import kotlin.LazyThreadSafetyMode

/**
 * 服务管理类
 */
class ServiceManager private constructor() {

    /**
     * Explicit registrations take precedence over defaults.
     */
    private val serviceMap: MutableMap<Class<*>, Any?>

    private val defaultServiceMap: MutableMap<Class<*>, Any?>



    companion object {
        val instance: ServiceManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED){
            ServiceManager()
        }
    }

    init {
        serviceMap = HashMap()
        defaultServiceMap = HashMap()
    }

    /**
     * 注册服务
     * @param serviceInterface 服务接口
     * @param serviceImpl 服务接口实现类
     * @param <T> 服务类型
     */
    fun <T> registerService(serviceInterface: Class<T>, serviceImpl: T?) {
        // A null implementation is ignored, so it never hides the default for that interface.
        if (serviceImpl != null) {
            serviceMap[serviceInterface] = serviceImpl
        }
    }

    /**
     * 注册默认服务
     * @param serviceInterface 服务接口
     * @param serviceDefault 服务接口实现类
     * @param <T> 服务类型
     */
    fun <T : Any> registerDefaultService(serviceInterface: Class<T>, serviceDefault: T) {
        defaultServiceMap[serviceInterface] = serviceDefault
    }

    /**
     * 获取服务
     * @param serviceInterface 服务接口类型
     * @param <T> 服务类型
     * @return 服务接口实现类 || 服务接口默认实现类
     */
    fun <T> getService(serviceInterface: Class<T>): T? {
        // Returns null when the interface appears in neither map; the cast is unchecked.
        return if (serviceMap.containsKey(serviceInterface)) {
            serviceMap[serviceInterface] as T
        } else {
            defaultServiceMap[serviceInterface] as T
        }
    }
}
