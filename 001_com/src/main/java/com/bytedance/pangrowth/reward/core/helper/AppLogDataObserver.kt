package com.bytedance.pangrowth.reward.core.helper

import com.bytedance.applog.IDataObserver
import org.json.JSONObject

/**
 * Both id callbacks call onDidUpdated, which acts only while a did wait is pending. Config and AB
 * changes are ignored.
 */
internal class AppLogDataObserver : IDataObserver {

    override fun onIdLoaded(p0: String?, p1: String?, p2: String?) {
        RewardManager.onDidUpdated()
    }

    override fun onRemoteIdGet(
        p0: Boolean,
        p1: String?,
        p2: String?,
        p3: String?,
        p4: String?,
        p5: String?,
        p6: String?
    ) {
        RewardManager.onDidUpdated()
    }

    override fun onRemoteConfigGet(p0: Boolean, p1: JSONObject?) {

    }

    override fun onRemoteAbConfigGet(p0: Boolean, p1: JSONObject?) {

    }

    override fun onAbVidsChange(p0: String?, p1: String?) {

    }
}
