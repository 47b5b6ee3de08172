/*
 * Fetches settings from the server once in the background and lets network code hold certain
 * reward requests until that fetch ends. asyncRefresh creates a one-count latch and starts
 * requestSettings with three tries. On success, the data goes to the LuckyCat service and
 * LuckyCatSettingsManager, blocking takes the server's verdict, and the latch is released. Running
 * out of tries clears blocking and releases the latch. isUrlBlocked waits on the latch for
 * matching URLs and then reports blocking; buildMockResponse gives a canned response for that
 * case.
 */
package com.bytedance.alralin.reward.core.helper

import android.os.Looper
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.bytedance.ug.sdk.luckycat.api.ILuckyCatService
import com.bytedance.ug.sdk.luckycat.api.model.NetResponse
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.rewardinit.RewardInitCallback
import com.alralin.nounsdk.proguard.rewardinit.RewardInitFetcher
import java.util.Collections
import java.util.concurrent.CountDownLatch
import org.json.JSONObject

object SettingsRefreshManager {

    private var blocking: Boolean = false
    private var refreshLatch: CountDownLatch? = null

    // 命中这些路径的请求需等待设置刷新结果
    private val blockList = Collections.synchronizedList(
        mutableListOf(
            "/task/done/",
            "custom/get_reward",
            "relation/valid_invite_code",
            "task/task_info",
        )
    )

    fun isBlocking(): Boolean {
        return blocking
    }

    // 异步刷新设置
    @JvmStatic
    fun asyncRefresh() {
        Logger.v("RSManager", "asyncRefresh")
        // The latch is never reset, so only the first call starts a fetch and later calls return
        // at once.
        if (refreshLatch == null) {
            refreshLatch = CountDownLatch(1)
        } else {
            return
        }
        ThreadPlus.submitRunnable {
            requestSettings(3)
        }
    }

    fun setBlocking(value: Boolean) {
        Logger.v("RSManager", "refreshBlock $value")
        blocking = value
    }

    fun isUrlBlocked(url: String): Boolean {
        val mainThread = Looper.getMainLooper().thread
        // Throws on the main thread because await may block for the whole fetch.
        if (mainThread == Thread.currentThread()) {
            throw RuntimeException("you must not call in ui thread!")
        }
        val blockUrl = blockList.filter {
            url.contains(it)
        }
        if (blockUrl.isNotEmpty()) {
            Logger.d("RSManager", "url block, url = $url, should await? ${(refreshLatch?.count ?: 0L) != 0L}")
            // If asyncRefresh was never called, the latch is null, there is no wait, and the
            // default false is returned. After countDown, await returns immediately.
            refreshLatch?.await()
            Logger.d("RSManager","is_block = ${blocking}")
            return blocking
        }
        return false
    }

    fun buildMockResponse(): NetResponse {
        val json = JSONObject().apply {
            put("err_no", 10009)
            put("err_tips", "恭喜发财")
        }.toString()
        // Reports success with status 200 and a body carrying err_no 10009; the other fields are
        // empty strings.
        return NetResponse(true, 200, "", json, "")
    }

    private fun requestSettings(retryCount: Int) {
        // With the initial 3, three failures lead to a call with 0, which clears blocking and
        // releases the latch, so there are three fetch attempts.
        if (retryCount <= 0) {
            blocking = false
            refreshLatch?.countDown()
            return
        }

        RewardInitFetcher.fetchInitSettings(object : RewardInitCallback {
            override fun onResult(isBlock: Boolean, data: JSONObject) {
                Logger.d("RSManager", "request success, is block? $isBlock")
                ServiceManager.getInstance().getService(ILuckyCatService::class.java)
                    .onSettingData(data)
                LuckyCatSettingsManager.updateSettings(data)
                // Set before countDown, so threads released from await read the new value.
                blocking = isBlock
                refreshLatch?.countDown()
            }

            override fun onFailure() {
                Logger.d("RSManager", "request fail")
                requestSettings(retryCount - 1)
            }
        })
    }
}
