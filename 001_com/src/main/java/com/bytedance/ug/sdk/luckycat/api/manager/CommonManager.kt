/*
 * Sends common-feature requests out and passes incoming common calls to a listener. requestCommon
 * logs the call and wraps its type, data and callback in a CommonRequestTask for TaskExecutor.
 * onCommonCall forwards to the one stored listener. Registering replaces any earlier listener, and
 * after unregisterCommonListener incoming calls are only logged.
 */
package com.bytedance.ug.sdk.luckycat.api.manager

import com.bytedance.ug.sdk.luckycat.api.callback.ICommonListenerCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IRequestCommonCallback
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.executor.TaskExecutor
import com.alralin.nounsdk.proguard.reward2.CommonRequestTask
import org.json.JSONObject

object CommonManager {

    private const val TAG = "CommonManager"
    private var commonListenerCallback: ICommonListenerCallback? = null

    /**
     * 主动请求常用功能
     */
    fun requestCommon(
        type: String,
        data: JSONObject,
        callback: IRequestCommonCallback
    ) {
        Logger.d(TAG, "requestCommon type $type data $data")
        // requestCommon returns nothing, so the caller gets its outcome only through the callback
        // handed to the task.
        TaskExecutor.execute(CommonRequestTask(type, data, callback))
    }

    fun registerCommonListener(callback: ICommonListenerCallback) {
        Logger.d(TAG, "registerCommonListener")
        this.commonListenerCallback = callback
    }

    fun unregisterCommonListener() {
        Logger.d(TAG, "unregisterCommonListener")
        this.commonListenerCallback = null
    }


    fun onCommonCall(type: String, data: JSONObject) {
        Logger.d(TAG, "onCommonCall type $type data $data")
        commonListenerCallback?.onCommonCall(type, data)
    }
}
