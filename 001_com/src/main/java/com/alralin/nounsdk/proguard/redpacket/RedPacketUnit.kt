/*
 * Runs one red-packet scenario as a detection unit. It looks up the red-packet, withdraw and ad
 * services by identity, starts the red packet with them, and judges the recorded callback sequence
 * against expectedEvents. The services are resolved once, when the unit is constructed.
 */
package com.alralin.nounsdk.proguard.redpacket

import android.content.Context
import com.bytedance.ug.sdk.detect.IUnit
import com.bytedance.ug.sdk.detect.IUnitResultCallback
import com.bytedance.ug.sdk.detect.StepGuide
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.alralin.nounsdk.proguard.ad.AdLoader
import com.alralin.nounsdk.proguard.redservice.RedService
import com.alralin.nounsdk.proguard.withdraw.WithdrawStarter
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager

class RedPacketUnit(
    private val unitName: String,
    private val redServiceId: String,
    private val adServiceId: String?,
    private val withdrawServiceId: String,
    val expectedEvents: List<Pair<String, String>>,
) : IUnit {

    private val redService = ServiceManager.getInstance()
        .getService(RedService::class.java, redServiceId)
    private val withdrawService = ServiceManager.getInstance()
        .getService(WithdrawStarter::class.java, withdrawServiceId)
    // Falls back to the default ad service when no identity is given or none is registered under it
    private val adService = adServiceId?.let {
        ServiceManager.getInstance().getService(AdLoader::class.java, it)
    } ?: ServiceManager.getInstance().getService(AdLoader::class.java)

    override fun name(): String = unitName

    override fun guide(): List<StepGuide> = mutableListOf<StepGuide>().apply {
        add(StepGuide("请点击上方按钮"))
        add(StepGuide("请按正常流程操作：开红包->提现"))
    }

    override fun test(context: Context, callback: IUnitResultCallback) {
        // The context passed in is not used; the red packet always starts from the app context
        // held by LuckyCatConfigManager.
        val ctx = LuckyCatConfigManager.getInstance().appContext
        redService.startRedPacket(ctx, RedPacketCallback { eventList ->
            for (index in 0 until eventList.size.coerceAtMost(expectedEvents.size)) {
                val event = eventList[index]
                val expectEvent = expectedEvents[index]
                if (event != expectEvent.first) {
                    callback.onFail("${expectEvent.second}, \r\n$eventList")
                    return@RedPacketCallback
                }
            }
            // A matching prefix of unequal length, such as those 7 of 9, falls through to this
            // generic failure.
            if (eventList.size != expectedEvents.size) {
                callback.onFail("未知错误，请联系技术支持: \r\n$eventList")
                return@RedPacketCallback
            }

            callback.onSuccess("建议您继续自测业务中的新人红包")
        }, withdrawService, adService)
    }
}
