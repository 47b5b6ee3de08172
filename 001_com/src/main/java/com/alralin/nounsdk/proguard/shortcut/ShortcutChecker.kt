package com.alralin.nounsdk.proguard.shortcut

import android.content.Context
import android.content.pm.ShortcutManager
import android.os.Build

/**
 * Whether the launcher can pin a desktop shortcut: 0 it can, -1 it can't (old system or a
 * launcher without pinning), -2 the shortcut is pinned already.
 */
object ShortcutChecker {
    const val CODE_SUPPORTED = 0
    const val CODE_NOT_SUPPORTED = -1
    const val CODE_EXISTS = -2

    @JvmStatic
    fun checkShortcut(context: Context, id: String): Int {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return CODE_NOT_SUPPORTED
        val manager = context.getSystemService(ShortcutManager::class.java) ?: return CODE_NOT_SUPPORTED
        if (hasShortcut(context, id)) return CODE_EXISTS
        return if (manager.isRequestPinShortcutSupported) CODE_SUPPORTED else CODE_NOT_SUPPORTED
    }

    @JvmStatic
    fun hasShortcut(context: Context, id: String): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return false
        val manager = context.getSystemService(ShortcutManager::class.java) ?: return false
        return manager.pinnedShortcuts.any { it.id == id }
    }
}
