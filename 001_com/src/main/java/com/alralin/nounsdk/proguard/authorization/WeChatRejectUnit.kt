/*
 * A manual test step that passes only when the user refuses WeChat authorization. A successful
 * authorization fails the step, and codes 66104 and 66102 both count as a received refusal. The
 * remaining codes map to failure hints with the raw message appended.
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

class WeChatRejectUnit: IUnit {
    override fun visibility(): Visibility {
        return Visibility.PUBLIC
    }

    override fun name(): String {
        return "微信授权：拒绝授权"
    }

    override fun guide(): List<StepGuide> {
        return mutableListOf<StepGuide>().apply {
            add(StepGuide("点击上方按钮，发起微信授权"))
            add(StepGuide("在微信app中，选择拒绝授权"))
        }
    }

    override fun test(context: Context, callback: IUnitResultCallback) {
        val authExecutor = ServiceManager.getInstance().getService(AuthExecutor::class.java, "test")
        val request = AuthRequest(context, "test", false)
        authExecutor.authenticate(request, object : AuthCallback<AuthDataWx> {
            override fun onSuccess(data: AuthDataWx) {
                // Approval, or a grant cached from earlier, lands here, so the step fails and
                // tells the user that the cached case can be ignored.
                callback.onFail("操作有误，请在微信app中选择拒绝授权。也有可能是你之前同意过授权，微信有缓存，如果是这样，请暂时忽略该错误")
            }

            override fun onError(code: Int, msg: String) {
                // Both refusal codes return before the when below, so that when has no branch for
                // them and they never reach onFail.
                if(code == 66104) {
                    return callback.onSuccess("积分SDK成功收到了拒绝回调")
                } else if (code == 66102) {
                    return callback.onSuccess("积分SDK顺利收到了拒绝回调")
                }
                // Any code other than 66101, 66103 and 66105 falls to the generic hint.
                val result = when(code) {
                    66101 -> "微信未安装？请安装微信后重试"
                    66103 -> "未传入appid？请检查初始化WxConfig"
                    66105 -> "积分请求失败，请保证网络通畅后重试。若仍有问题，请抓取日志并联系技术支持"
                    else -> "请检查是否按步骤操作。若仍有问题，请抓取日志并联系技术支持"
                }
                callback.onFail("$result (msg: $msg)")
            }
        })
    }
}
