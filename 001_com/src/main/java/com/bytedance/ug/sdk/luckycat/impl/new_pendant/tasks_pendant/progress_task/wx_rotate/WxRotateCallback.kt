/*
 * Declares a completion hook that takes a result code and optional data.
 */
package com.bytedance.ug.sdk.luckycat.impl.new_pendant.tasks_pendant.progress_task.wx_rotate

import org.json.JSONObject

interface WxRotateCallback {

    fun onEnd(code: Int, data: JSONObject? = null)

    companion object

}
