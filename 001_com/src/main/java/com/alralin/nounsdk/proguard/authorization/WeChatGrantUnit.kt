/*
 * A manual test step that asks the user to approve a WeChat authorization. It mirrors the Alipay
 * approve step but expects AuthDataWx and the 661xx error codes. Test starts authentication
 * through the executor registered under "test" and reports exactly one onSuccess or onFail
 * message.
 */
package com.alralin.nounsdk.proguard.authorization

import android.content.Context
import com.bytedance.ug.sdk.detect.IUnit
import com.bytedance.ug.sdk.detect.IUnitResultCallback
import com.bytedance.ug.sdk.detect.StepGuide
import com.bytedance.ug.sdk.detect.Visibility
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.alralin.nounsdk.proguard.authflow.AuthCallback
import com.alralin.nounsdk.proguard.authflow.AuthDataWx
import com.alralin.nounsdk.proguard.authflow.AuthExecutor
import com.alralin.nounsdk.proguard.authflow.AuthRequest

class WeChatGrantUnit: IUnit {
    override fun visibility(): Visibility {
        return Visibility.PUBLIC
    }

    override fun name(): String {
        return "微信授权：同意授权"
    }

    override fun guide(): List<StepGuide> {
        return mutableListOf<StepGuide>().apply {
            add(StepGuide("点击上方按钮，发起微信授权"))
            add(StepGuide("在微信app中，选择同意授权"))
        }
    }

    override fun test(context: Context, callback: IUnitResultCallback) {
        val authExecutor = ServiceManager.getInstance().getService(AuthExecutor::class.java, "test")
        val request = AuthRequest(context, "test", false)
        authExecutor.authenticate(request, object : AuthCallback<AuthDataWx> {
            override fun onSuccess(data: AuthDataWx) {
                callback.onSuccess("积分SDK成功拿到微信授权！")
            }

            override fun onError(code: Int, msg: String) {
                // Here 66102 is treated as a bad token, pointing to the three parameters passed
                // through RewardSDK.transmitWxTokenToSDK; the reject step instead counts 66102 as
                // a refusal.
                val result = when(code) {
                    66101 -> "微信未安装？请安装微信后重试"
                    66102 -> "传入token有误，请检查是否在微信app中同意，并通过RewardSDK.transmitWxTokenToSDK传入三个参数"
                    66103 -> "未传入appid？请检查初始化WxConfig"
                    66104 -> "微信拒绝授权？请按步骤操作，在微信app中同意授权"
                    66105 -> "积分请求失败，请保证网络通畅后重试。若仍有问题，请抓取日志并联系技术支持"
                    else -> "请检查是否按步骤操作。若仍有问题，请抓取日志并联系技术支持"
                }
                // Every failure keeps the raw text, so code 66105 gives the network hint followed
                // by (msg: <sdk text>).
                callback.onFail("$result (msg: $msg)")
            }
        })
    }
}
