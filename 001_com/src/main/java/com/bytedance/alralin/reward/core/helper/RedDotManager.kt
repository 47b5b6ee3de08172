/*
 * Keeps a list of red-dot listeners and passes red-dot data to them from the LuckyCat service.
 * initService must run before addListener for the service to be used. Without it, luckyCatService
 * stays null and addListener only registers the listener. Later updates reach listeners only
 * through notifyRedDotUpdate.
 */
package com.bytedance.alralin.reward.core.helper

import com.bytedance.ug.sdk.luckycat.api.ILuckyCatService
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatRedDotConfig
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import org.json.JSONObject

/**
 * 红点管理
 */
object RedDotManager {

    private var redDotListeners: MutableList<ILuckyCatRedDotConfig>? = null
    private var luckyCatService: ILuckyCatService? = null

    fun initService() {
        luckyCatService = ServiceManager.getInstance().getService(ILuckyCatService::class.java)
    }

    fun addListener(listener: ILuckyCatRedDotConfig) {
        // The list is created lazily on the first listener.
        if (redDotListeners == null) redDotListeners = ArrayList()
        redDotListeners?.add(listener)

        // If the service already holds data, the new listener gets it at once with a null scene;
        // otherwise the service is asked to start red-dot work.
        if (luckyCatService?.getRedDotData() != null) {
            listener.updateRedDot(null, luckyCatService?.getRedDotData())
        } else {
            luckyCatService?.startRedDot()
        }
    }

    fun removeListener(config: ILuckyCatRedDotConfig?) {
        if (redDotListeners != null) {
            redDotListeners?.remove(config)
        }
    }

    fun notifyRedDotUpdate(scene: String, data: JSONObject) {
        // Does nothing while no listener has been added.
        redDotListeners?.forEach {
            it.updateRedDot(scene, data)
        }
    }
}
