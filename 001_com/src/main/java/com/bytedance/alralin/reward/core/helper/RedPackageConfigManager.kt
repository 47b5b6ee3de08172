/*
 * Stores the host's RedConfig and decides where device identifiers come from. init keeps the
 * config and registers as the OAID observer unless the privacy config forbids it, so onOaidLoaded
 * can cache the id. The getters return host-supplied values when the SDK may not obtain them
 * itself.
 */
package com.bytedance.alralin.reward.core.helper

import com.bytedance.applog.IOaidObserver
import com.bytedance.alralin.reward.IPrivacyConfig
import com.bytedance.alralin.reward.api.AbsRedPackageFunc
import com.bytedance.alralin.reward.api.RedConfig
import com.bytedance.alralin.reward.helper.AppLogProxy
import com.alralin.nounsdk.proguard.util.DeviceIdUtils

object RedPackageConfigManager : IOaidObserver {
    private var redConfig : RedConfig? = null
    private var catFunction : AbsRedPackageFunc? = null
    private var privacyConfig : IPrivacyConfig? = null

    private var oaid: String = ""

    fun init(redConfig: RedConfig) {
        this.redConfig = redConfig
        this.catFunction = redConfig.catFunction
        this.privacyConfig = redConfig.privacyConfig
        // A null privacy config or flag also counts as permission, because only an explicit false
        // skips registration.
        if(privacyConfig?.isCanUseOaid != false){
            AppLogProxy.setOaidObserver(this)
        }
    }

    override fun onOaidLoaded(oaid: IOaidObserver.Oaid) {
        // A null id is ignored, so any earlier cached value stays.
        if(oaid.id !=null){
            this.oaid = oaid.id!!
        }
    }


    // 不允许 SDK 自行获取时，使用宿主提供的值
    fun getAndroidId() : String? {
        // Only an explicit false switches to the host value; a null config falls through to
        // DeviceIdUtils.
        if (privacyConfig?.isCanUseAndroidId == false) {
            return privacyConfig?.androidId
        }
        return  DeviceIdUtils.getAndroidId(RewardGlobals.context)
    }

    // 不允许 SDK 自行获取时，使用宿主提供的值
    fun getOaid() : String? {
        if (privacyConfig?.isCanUseOaid == false) {
            return privacyConfig?.oaid
        }
        // Stays an empty string until the observer delivers an id, or always if it was never
        // registered.
        return  oaid
    }


}
