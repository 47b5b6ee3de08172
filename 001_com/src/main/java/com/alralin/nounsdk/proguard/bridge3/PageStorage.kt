package com.alralin.nounsdk.proguard.bridge3

import android.content.Context
import android.content.SharedPreferences

/**
 * The key-value store the task pages keep across visits (luckycatGet/Set/RemoveStorage).
 */
internal object PageStorage {
    private const val PREFS = "luckycat_page_storage"

    fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
