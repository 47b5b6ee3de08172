/*
 * Logs the user out on a ThreadPlus background thread and times the work. execute stamps a start
 * time, and the runnable measures how long it waited in the queue. TimedCallback clears local
 * session state on success and reports both durations through AuthReporter before forwarding the
 * result.
 */
package com.alralin.nounsdk.proguard.login2

import android.os.SystemClock
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.alralin.nounsdk.proguard.account3.AuthReporter
import com.alralin.nounsdk.proguard.callback.AccountCallback
import com.alralin.nounsdk.proguard.gy.UserSession
import com.alralin.nounsdk.proguard.gy.UserTokenStore
import com.alralin.nounsdk.proguard.login3.LoginManager
import com.alralin.nounsdk.proguard.task.AccountTask
import com.alralin.nounsdk.proguard.user.UserInfo2
import com.ss.android.token.d

class TimedLogin : AccountTask {

    override fun execute(callback: AccountCallback?) {
        val t0 = SystemClock.elapsedRealtime()
        ThreadPlus.submitRunnable {
            // Measures the queue wait only: if execute runs at 1000 ms and the runnable starts at
            // 1040 ms, elapsed is 40.
            val queueTs = SystemClock.elapsedRealtime() - t0
            deliverResult(callback, t0, queueTs)
        }
    }

    private fun deliverResult(callback: AccountCallback?, startedAt: Long, elapsed: Long) {
        LoginManager.logout(TimedCallback(startedAt, elapsed, callback))
    }

    class TimedCallback(
        private val startedAt: Long,
        private val elapsed: Long,
        private val callback: AccountCallback?,
    ) : AccountCallback {

        override fun onSuccess(user: UserInfo2) {
            // 清除缓存数据
            UserSession.clear()
            UserTokenStore.clearToken()
            d.a()

            // Measured from execute, not from the logout request, so it includes the queue wait;
            // finishing at 1300 ms gives 300.
            val duration = SystemClock.elapsedRealtime() - startedAt
            AuthReporter.reportLogout(duration, elapsed, true, 0, "success", user)

            callback?.onSuccess(user)
        }

        override fun onFailure(code: Int, msg: String) {
            val duration = SystemClock.elapsedRealtime() - startedAt
            AuthReporter.reportLogout(duration, elapsed, false, code, msg, null)

            callback?.onFailure(code, msg)
        }
    }
}
