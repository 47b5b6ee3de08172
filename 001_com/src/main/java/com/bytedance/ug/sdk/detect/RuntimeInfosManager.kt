/*
 * Process-wide list of runtime infos; getInfos hands out the live list, not a copy.
 */
package com.bytedance.ug.sdk.detect

object RuntimeInfosManager {
    private val mInfos = ArrayList<RuntimeInfo>()

    fun addInfo(info: RuntimeInfo) {
        mInfos.add(info)
    }

    fun getInfos(): List<RuntimeInfo> {
        return mInfos
    }
}
