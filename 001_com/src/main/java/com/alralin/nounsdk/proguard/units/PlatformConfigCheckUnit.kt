/*
 * Verifies the points platform configuration by querying the current reward through
 * ILuckyCatService and letting RewardQueryCallback turn the answer into a pass or fail.
 */
package com.alralin.nounsdk.proguard.units

import android.content.Context
import com.bytedance.ug.sdk.detect.IUnit
import com.bytedance.ug.sdk.detect.IUnitResultCallback
import com.bytedance.ug.sdk.detect.StepGuide
import com.bytedance.ug.sdk.detect.Visibility
import com.bytedance.ug.sdk.luckycat.api.ILuckyCatService
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager

class PlatformConfigCheckUnit : IUnit {
    /**
     * The lookup is deferred until the first test call and then cached for this instance.
     */
    private val serviceLazy = lazy { ServiceManager.getInstance().getService(ILuckyCatService::class.java) }

    private val service: ILuckyCatService
        get() = serviceLazy.value

    override fun visibility(): Visibility {
        return Visibility.PUBLIC
    }

    override fun name(): String {
        return "积分平台配置校验"
    }

    override fun guide(): MutableList<StepGuide> {
        return mutableListOf(
            StepGuide("点击上方按钮，检测积分后台配置是否完成")
        )
    }

    override fun test(context: Context, callback: IUnitResultCallback) {
        // The unit callback is reached only through RewardQueryCallback.
        service.queryCurrentReward(RewardQueryCallback(callback))
    }
}
