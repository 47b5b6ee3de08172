/*
 * Launches a rotation dialog activity for a task detail, and companion-level flags allow only one
 * at a time. launch wraps the caller's callback so that only the first onEnd is forwarded, while
 * every onEnd clears the stored instance and the showing flag, which allows launching again.
 */
package com.bytedance.ug.sdk.luckycat.impl.new_pendant.tasks_pendant.progress_task.wx_rotate

import android.content.Context
import com.alralin.nounsdk.proguard.eu.WxTaskDetail as TaskDetail
import org.json.JSONObject

class WxRotateDialogManager(
    val context: Context,
    private val model: TaskDetail,
    val isModal: Boolean,
    val callback: WxRotateCallback
) {

    fun start() {
        WxRotateDialogActivity.startActivity(context = context, model = model)
    }


    companion object Launcher {

        private var instance: WxRotateDialogManager? = null

        private var isShowing = false

        fun getInstance() = instance

        fun setInstance(manager: WxRotateDialogManager?) {
            instance = manager
        }

        fun launch(
            context: Context, model: TaskDetail, isModal: Boolean, callback: WxRotateCallback?
        ) {
            // a dialog is already showing
            if (isShowing) {
                callback?.onEnd(31001)
                return
            }
            isShowing = true
            val manager = WxRotateDialogManager(context, model, isModal,
                object : WxRotateCallback {
                    private var called = false
                    override fun onEnd(code: Int, data: JSONObject?) {
                        if (!called) {
                            callback?.onEnd(code, data)
                            called = true
                        }
                        setInstance(null)
                        isShowing = false
                    }
                }).apply { start() }
            // The manager is stored for getInstance until the wrapped onEnd clears it.
            setInstance(manager)
        }
    }
}
