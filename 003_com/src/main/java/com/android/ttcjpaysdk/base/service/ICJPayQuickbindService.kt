/*
 * doQuickBindCard receives all of its inputs through one IQuickbindContextDepend, which the caller
 * implements to supply bind-card info, the source, the independence flag, host info and the trade
 * scene.
 */
package com.android.ttcjpaysdk.base.service

import org.json.JSONObject

interface ICJPayQuickbindService: ICJPayService {
    fun doQuickBindCard(contextDepend: IQuickbindContextDepend)


    interface IQuickbindContextDepend {
        fun getBindCardInfo(): String

        fun getBindCardSource(): String

        fun isIndependentBindCard(): Boolean

        fun getCJPayHostInfo(): JSONObject

        fun getTradeScene(): Int
    }

}
