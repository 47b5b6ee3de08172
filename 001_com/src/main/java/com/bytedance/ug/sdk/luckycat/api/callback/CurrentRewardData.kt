/*
 * Carries reward totals plus an optional user level, from whose withdrawUrl it decides between a
 * native and an H5 withdrawal page.
 */
package com.bytedance.ug.sdk.luckycat.api.callback

/**
 * 当前金币数，对应CurrentRewardData接口的data
 */
data class CurrentRewardData(
        /**
         * 当日已达到的每日上限金币数
         */
        val gold: Int,

        /**
         * 人民币
         */
        val rmb: Int,

        /**
         * 用户等级相关信息
         */
        val userLevel: UserLevel? = null
) {

    /**
     * 是否把提现页放在原生端（而不是H5）
     */
    fun withdrawPageInNative():
            Boolean = userLevel?.withdrawUrl?.let {
        it == "native"
    } ?: false

    /**
     * 需要打开h5提现页时才会返回withdrawUrl
     */
    fun getWithdrawUrl():
            String? = userLevel?.withdrawUrl?.let {
        // Any value but "native" is returned as the URL, so the two methods never both say yes.
        if (it != "native") it else null
    }
}
