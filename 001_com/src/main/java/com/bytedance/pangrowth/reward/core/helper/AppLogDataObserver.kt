/*
 * Listens to AppLog identifier events. Both the local id load and the remote id fetch are
 * forwarded to RewardManager.onDidUpdated, which starts the deferred init only while it is still
 * waiting for a did.
 */
package com.bytedance.pangrowth.reward.core.helper

import com.bytedance.applog.IDataObserver
import org.json.JSONObject

internal class AppLogDataObserver : IDataObserver {

    override fun onIdLoaded(did: String?, iid: String?, ssid: String?) {
        RewardManager.onDidUpdated()
    }

    override fun onRemoteIdGet(
        changed: Boolean,
        oldDid: String?,
        newDid: String?,
        oldIid: String?,
        newIid: String?,
        oldSsid: String?,
        newSsid: String?
    ) {
        RewardManager.onDidUpdated()
    }

    /**
     * Config, AB config and vid changes play no part in reward init, so these callbacks are left
     * empty.
     */
    override fun onRemoteConfigGet(changed: Boolean, config: JSONObject?) {

    }

    override fun onRemoteAbConfigGet(changed: Boolean, abConfig: JSONObject?) {

    }

    override fun onAbVidsChange(vids: String?, extVids: String?) {

    }
}
