/*
 * Supplies the pay SDK with a fixed app id, device and install ids from AppLogProxy, the network
 * host, order paths, the network implementation and an event sink.
 */
package com.alralin.nounsdk.proguard.empay

import android.util.Pair
import com.bytedance.alralin.reward.helper.AppLogProxy
import com.alralin.empay.EMPayConfig
import com.alralin.empay.IEMNetWork
import com.alralin.nounsdk.proguard.lifecycle.EventLogger
import com.alralin.nounsdk.proguard.network.NounNetworkHelper
import org.json.JSONObject

class EMPayConfigImpl : EMPayConfig {
    override fun getAppId(): String {
        return "318119"
    }

    override fun getIId(): String {
        return AppLogProxy.getInstallId()
    }

    override fun getDid(): String {
        return AppLogProxy.getDid()
    }

    override fun onHost(): String {
        // The host comes from NounNetworkHelper.buildUrl given an empty path.
        return NounNetworkHelper.buildUrl("")
    }

    override fun getUrl4CreateOrder(): String {
        return "/sp/api/combo/create_order"
    }

    override fun getUrl4QueryOrder(): String {
        return "/sp/api/combo/query_order"
    }

    override fun onNetWorkInject(): IEMNetWork {
        return EMNetWorkImpl()
    }

    override fun onEventSender(eventName: String?, params: JSONObject?) {
        // Events without a name are dropped; the rest go to EventLogger with their params as
        // given, which may be null.
        eventName?.let {
            EventLogger.logEvent(it, params)
        }
    }

    override fun onPpeOrBoe(): Pair<Int, String>? {
        return null
    }

    override fun getRiskInfo(): MutableMap<String, String>? {
        return null
    }
}
