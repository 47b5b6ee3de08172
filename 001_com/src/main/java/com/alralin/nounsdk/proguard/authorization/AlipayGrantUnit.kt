/*
 * A manual test step that asks the user to approve an Alipay authorization. The test host reads
 * visibility, name and guide to show the step, then calls test. Test starts authentication through
 * the executor registered under "test" and turns the outcome into one onSuccess or onFail message.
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
 * 支付宝授权：同意授权
 */
class AlipayGrantUnit: IUnit {
    override fun visibility(): Visibility {
        return Visibility.PUBLIC
    }

    override fun name(): String {
        return "支付宝授权：同意授权"
    }

    override fun guide(): List<StepGuide> {
        return mutableListOf<StepGuide>().apply {
            add(StepGuide("点击上方按钮，发起支付宝授权"))
            add(StepGuide("在支付宝app中，选择同意授权"))
        }
    }

    override fun test(context: Context, callback: IUnitResultCallback) {
        // The executor is looked up on every run rather than cached in a field.
        val authExecutor = ServiceManager.getInstance().getService(AuthExecutor::class.java, "test")
        val authRequest = AuthRequest(context, "test", false)
        authExecutor.authenticate(authRequest, object : AuthCallback<AuthDataAli> {
            override fun onSuccess(data: AuthDataAli) {
                callback.onSuccess("积分SDK成功拿到支付宝授权！")
            }

            override fun onError(code: Int, msg: String) {
                // Each known code maps to a hint, with 66003 and 66008 sharing the network hint;
                // any other code gets the generic hint.
                val message = when(code) {
                    66001 -> "支付宝未安装？请安装支付宝后重试"
                    66002 -> "支付宝sdk未引入？请检查依赖树是不是被exclude了，com.alipay.sdk:alipaysdk-android"
                    66003, 66008 -> "积分请求失败，请保证网络通畅后重试。若仍有问题，请抓取日志并联系技术支持"
                    66006 -> "支付宝拒绝授权？请按步骤操作，在支付宝app中同意授权"
                    else -> "请检查是否按步骤操作。若仍有问题，请抓取日志并联系技术支持"
                }
                // The raw SDK text is kept in brackets, so code 66001 yields the not-installed
                // hint followed by (msg: <sdk text>).
                callback.onFail("$message (msg: $msg)")
            }
        })
    }


}
