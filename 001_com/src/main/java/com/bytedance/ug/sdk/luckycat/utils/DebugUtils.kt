/*
 * Reports whether the app is debuggable by testing FLAG_DEBUGGABLE in its ApplicationInfo flags,
 * and returns false if reading them throws.
 */
package com.bytedance.ug.sdk.luckycat.utils

import android.content.Context
import android.content.pm.ApplicationInfo

object DebugUtils {
  /**
   * 是否是app debug
   */
  fun isAppDebug(context: Context): Boolean {
    try {
      val info = context.applicationInfo
      return info.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    } catch (e: Exception) {
      //ignore
    }
    return false
  }
}
