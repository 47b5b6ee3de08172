/*
 * Responds to a broadcast by checking whether the shortcut with id "luckyCatShortcut" exists and
 * running a ShortcutTask with that result. The two branches differ only in the flag given to
 * setExist before execute and in the log text.
 */
package com.bytedance.ug.sdk.luckycat.impl.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.task.ShortcutTask
import com.alralin.nounsdk.proguard.shortcut.ShortcutChecker

/**
 * 关于获取创建桌面快捷方式的BroadcastReceiver
 */
internal class ShortcutReceiver: BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // With a null context nothing is checked and no task runs.
        if (context != null) {
            val isExisted = ShortcutChecker.hasShortcut(context, "luckyCatShortcut")
            if (isExisted) {
                //添加监测是否有桌面快捷方式
                val task = ShortcutTask()
                task.setExist(true)
                task.execute()
                Logger.i(TAG, "ShortcutReceiver : exist")
            } else {
                val task = ShortcutTask()
                task.setExist(false)
                task.execute()
                Logger.i(TAG, "ShortcutReceiver : not exist")
            }
        }
    }

    companion object {
        private const val TAG = "ShortcutReceiver"
    }
}
