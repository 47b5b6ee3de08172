/*
 * A manual test step that passes only when the user refuses Alipay authorization, the inverse of
 * the approve step. It uses the same executor lookup and request as that step, but a successful
 * authorization is reported as a failure and error 66006 as success. Every other code becomes a
 * failure hint with the raw message appended.
 */
package com.alralin.nounsdk.proguard.authorization

import android.content.Context
import com.bytedance.ug.sdk.detect.IUnit
import com.bytedance.ug.sdk.detect.IUnitResultCallback
import com.bytedance.ug.sdk.detect.StepGuide
import com.bytedance.ug.sdk.detect.Visibility
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.alralin.nounsdk.proguard.authflow.AuthCallback
import com.alralin.nounsdk.proguard.authflow.AuthDataAli
import com.alralin.nounsdk.proguard.authflow.AuthExecutor
import com.alralin.nounsdk.proguard.authflow.AuthRequest

/**
 * 支付宝授权：拒绝授权
 */
class AlipayRejectUnit: IUnit {
    override fun visibility(): Visibility {
        return Visibility.PUBLIC
    }

    override fun name(): String {
        return "支付宝授权：拒绝授权"
    }

    override fun guide(): List<StepGuide> {
        return mutableListOf<StepGuide>().apply {
            add(StepGuide("点击上方按钮，发起支付宝授权"))
            add(StepGuide("在支付宝app中，选择拒绝授权"))
        }
    }

    override fun test(context: Context, callback: IUnitResultCallback) {
        val authExecutor = ServiceManager.getInstance().getService(AuthExecutor::class.java, "test")
        val authRequest = AuthRequest(context, "test", false)
        authExecutor.authenticate(authRequest, object : AuthCallback<AuthDataAli> {
            override fun onSuccess(data: AuthDataAli) {
                // Reaching success means the user tapped approve or an earlier approval was cached
                // by the app, so the step fails and tells the user to ignore it in the cached
                // case.
                callback.onFail("操作有误，请在支付宝app中选择拒绝授权。也有可能是你之前同意过授权，支付宝有缓存，如果是这样，请暂时忽略该错误")
            }

            override fun onError(code: Int, msg: String) {
                // The return in this branch has type Nothing, so message is always a String and
                // code 66006 never reaches onFail.
                val message = if(code == 66006) {
                    return callback.onSuccess("积分SDK成功收到了拒绝回调")
                } else {
                    when(code) {
                        66001 -> "支付宝未安装？请安装支付宝后重试"
                        66002 -> "支付宝sdk未引入？请检查依赖树是不是被exclude了，com.alipay.sdk:alipaysdk-android"
                        66003, 66008 -> "积分请求失败，请保证网络通畅后重试。若仍有问题，请抓取日志并联系技术支持"
                        else -> "请检查是否按步骤操作。若仍有问题，请抓取日志并联系技术支持"
                    }
                }
                callback.onFail("$message (msg: $msg)")
            }
        })
    }
}
