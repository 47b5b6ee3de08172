/*
 * Turns the reward query outcome into a pass, or a fail message chosen by error code.
 */
package com.alralin.nounsdk.proguard.units

import com.bytedance.ug.sdk.detect.IUnitResultCallback
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.callback.IGetRewardOneTimeCallback

class RewardQueryCallback(private val callback: IUnitResultCallback) : IGetRewardOneTimeCallback {
    /**
     * Any success passes, even with null data, since the data is never inspected.
     */
    override fun onSuccess(currentRewardData: CurrentRewardData?) {
        callback.onSuccess("平台配置校验完成，可接入积分SDK")
    }

    override fun onFailed(errorCode: Int, errMsg: String?) {
        // Codes 20301 through 20306 inclusive share one message; a null errMsg prints as "null" in
        // the fallback.
        when(errorCode) {
            10007 -> callback.onFail("积分平台配置未完成，请等待运营通知")
            in 20301 .. 20306 -> callback.onFail("apk签名校验失败，会导致积分功能不可用，请检查平台侧配置的签名sha1是否填错")
            else -> callback.onFail("网络问题，请检查手机网络环境，稍后重试；一直不行？请联系技术支持 $errMsg")
        }
    }
}
