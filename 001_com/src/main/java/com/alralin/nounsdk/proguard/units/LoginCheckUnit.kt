/*
 * Checks that the host's account service completes a login with a valid account within 30 seconds.
 * test posts a main-looper timeout, stores the result callback in a field, then asks the
 * configured account service to log in. Whichever of the login callback or the timeout comes first
 * reports the result and clears the field.
 */
package com.alralin.nounsdk.proguard.units

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bytedance.alralin.reward.AlralinAccount
import com.bytedance.alralin.reward.api.login.IRedLoginCallback
import com.bytedance.pangrowth.reward.core.helper.RewardManager
import com.bytedance.ug.sdk.detect.IUnit
import com.bytedance.ug.sdk.detect.IUnitResultCallback
import com.bytedance.ug.sdk.detect.StepGuide
import com.bytedance.ug.sdk.detect.Visibility

class LoginCheckUnit : IUnit {
    override fun visibility(): Visibility {
        return Visibility.PUBLIC
    }

    override fun name(): String {
        return "登录实现-登录成功"
    }

    override fun guide(): MutableList<StepGuide> {
        return mutableListOf(
            StepGuide("点击「${name()}」按钮"),
            StepGuide("请模拟登录成功，在30秒内完成登录操作"),
        )
    }

    /**
     * The same Runnable instance is posted and removed, so removeCallbacks cancels exactly this
     * timeout.
     */
    private var timeoutTask = Runnable {
        onTimeout()
    }
    private var callback: IUnitResultCallback? = null
    private val handler = Handler(Looper.getMainLooper())
    
    override fun test(context: Context, callback: IUnitResultCallback) {
        var timeout = true
        handler.postDelayed(timeoutTask, 30000)
        this.callback = callback
        // context must be an Activity or the cast throws; if any link of the config chain is null,
        // login is never called and only the timeout reports.
        RewardManager.getRewardConfig()?.redConfig?.accountService?.login(context as Activity, null, object : IRedLoginCallback {
            override fun onSuccess(account: AlralinAccount?) {
                timeout = false
                handler.removeCallbacks(timeoutTask)
                // Clearing the field makes a timeout that still fires report nothing; the result
                // below goes to the parameter instead.
                this@LoginCheckUnit.callback = null

                // Valid means non-null, isLogin true and userId of at least 1.
                if (account == null || !account.isLogin || account.userId <= 0) {
                    callback.onFail("检测失败，请检查PangrowthAccount，isLogin预期未true，userId预期 > 0")
                } else {
                    callback.onSuccess("")
                }
            }

            override fun onFailed() {
                timeout = false
                handler.removeCallbacks(timeoutTask)
                this@LoginCheckUnit.callback = null
                callback.onFail("操作失败，请模拟登录成功，成功后回调IRedLoginCallback.onSuccess")
            }
        })
    }

    private fun onTimeout() {
        callback?.onFail("检测失败，未收到回调，请检查IAccountService实现，是否在登录成功后回调了IRedLoginCallback.onSuccess")
        callback = null
    }
}
