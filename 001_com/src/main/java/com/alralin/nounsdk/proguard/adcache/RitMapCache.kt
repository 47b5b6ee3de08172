/*
 * Keeps a JSON map from task keys to entries carrying an "id". The map is loaded from shared
 * preferences under "sp_rit_map_v2" when the object is first used, and it is written back after
 * each change. updateRitMap merges entries from a response and clearRitMap empties the map.
 * requestRitId answers from the cache when it can, and otherwise posts a PostTaskInfoRequest
 * through TaskExecutor. An entry counts only if its id is non-blank and, when it is flagged
 * is_mediation, the ad config reports useMediation.
 */
package com.alralin.nounsdk.proguard.adcache

import com.bytedance.ug.sdk.luckycat.api.callback.ITaskInfoCallback
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.SharePrefHelper
import com.alralin.nounsdk.proguard.executor.TaskExecutor
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.alralin.nounsdk.proguard.reward2.PostTaskInfoRequest
import org.json.JSONObject

object RitMapCache {

    private val ritMap: JSONObject =
        SharePrefHelper.getInstance().getPref("sp_rit_map_v2", JSONObject())

    fun updateRitMap(data: JSONObject) {
        val ritJson = data.optJSONObject("rit_map")
        if (ritJson != null) {
            val iterator = ritJson.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                val item = ritJson.optJSONObject(key)
                // Entries without a non-blank id are skipped, so any older cached value for that
                // key is kept. Valid entries overwrite their own key instead of replacing the
                // whole map.
                if (item != null && !item.optString("id").isNullOrBlank()) {
                    ritMap.put(key, item)
                }
            }
            SharePrefHelper.getInstance().setPref("sp_rit_map_v2", ritMap)
        }
    }

    fun clearRitMap() {
        // copy the keys so that removing entries does not disturb the iteration
        val iterator = ritMap.keys().asSequence().toList().iterator()
        while (iterator.hasNext()) {
            ritMap.remove(iterator.next())
        }
        SharePrefHelper.getInstance().setPref("sp_rit_map_v2", ritMap)
    }

    fun requestRitId(taskKey: String, callback: ITaskInfoCallback) {
        ritMap.optJSONObject(taskKey)?.let {
            if (!it.optString("id").isNullOrBlank()
                && (!it.optBoolean("is_mediation", false) || LuckyCatConfigManager.getInstance().getADConfig().useMediation())
            ) {
                callback.onSuccess(it.optString("id"))
                return
            }
        }
        // On a cache miss the fetched id is not stored here, because RitTaskCallback only forwards
        // the result.
        TaskExecutor.execute(PostTaskInfoRequest(taskKey, RitTaskCallback(callback)))
    }

    fun getRitId(taskKey: String): String {
        ritMap.optJSONObject(taskKey)?.let {
            if (!it.optString("id").isNullOrBlank()
                && (!it.optBoolean("is_mediation", false) || LuckyCatConfigManager.getInstance().getADConfig().useMediation())
            ) {
                return it.optString("id")
            }
        }
        // An empty string means there is no usable cached entry, and unlike requestRitId no
        // request is made.
        return ""
    }

    class RitTaskCallback internal constructor(private val callback: ITaskInfoCallback) : ITaskInfoCallback {
        override fun onSuccess(ritId: String) {
            callback.onSuccess(ritId)
        }

        override fun onFailed(errorCode: Int, errorMsg: String?) {
            Logger.e("PostTaskInfoRequest onFailed $errorCode $errorMsg")
            callback.onFailed(errorCode, "post task info error:$errorMsg")
        }
    }
}
