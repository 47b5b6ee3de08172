package com.alralin.nounsdk.proguard.task

import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import org.json.JSONObject

/**
 * The "add the desktop shortcut" task: reports whether the shortcut now exists, and once it does,
 * marks the task done on the server.
 */
class ShortcutTask {
    private var exist = false

    fun setExist(exist: Boolean) {
        this.exist = exist
    }

    fun execute() {
        val manager = LuckyCatConfigManager.getInstance()
        manager.sendAppLogEvent("luckycat_shortcut_state", JSONObject().put("exist", if (exist) 1 else 0))
        if (!exist) {
            return
        }
        ThreadPlus.submitRunnable {
            try {
                val response = manager.requestPost(20480, manager.taskDoneUrl + TASK_KEY, JSONObject().put("task_key", TASK_KEY))
                Logger.i(TAG, "shortcut task done: ${response?.content}")
            } catch (t: Throwable) {
                Logger.e(TAG, "shortcut task failed: ${t.message}")
            }
        }
    }

    companion object {
        private const val TAG = "ShortcutTask"
        const val TASK_KEY = "add_shortcut"
    }
}
