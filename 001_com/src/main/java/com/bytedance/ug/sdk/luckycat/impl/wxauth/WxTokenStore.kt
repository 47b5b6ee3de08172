/*
 * Persists WeChat login tokens and mini-program tokens in one private SharedPreferences file,
 * shared through a single process-wide instance. obtain creates that instance once, using
 * double-checked locking on the class, so every caller reads and writes the same preferences. Each
 * save method batches its keys into one editor and writes them asynchronously with apply. The
 * getters return null, or 0 for the timestamp, when nothing has been saved, and clear wipes every
 * key in the file.
 */
package com.bytedance.ug.sdk.luckycat.impl.wxauth

import android.content.Context
import android.content.SharedPreferences
import android.os.SystemClock

class WxTokenStore private constructor(ctx: Context) {
  private val prefs: SharedPreferences = ctx.getSharedPreferences(SP_NAME_WX_TOKEN, Context.MODE_PRIVATE)

  fun getWxAccessToken(): String? {
    return prefs.getString(SP_KEY_WX_ACCESS_TOKEN, null)
  }

  fun getWxOpenId(): String? {
    return prefs.getString(SP_KEY_WX_OPEN_ID, null)
  }

  fun getWxAccessTokenTimestamp(): Long {
    return prefs.getLong(SP_KEY_WX_ACCESS_TOKEN_TIMESTAMP, 0L)
  }

  fun getMiniProgramAccessToken(): String? {
    return prefs.getString(SP_KEY_MINI_PROGRAM_ACCESS_TOKEN, null)
  }

  fun getMiniProgramOpenId(): String? {
    return prefs.getString(SP_KEY_MINI_PROGRAM_OPEN_ID, null)
  }

  fun clear() {
    prefs.edit().clear().apply()
  }

  fun saveWxToken(accessToken: String?, refreshToken: String?, openId: String?) {
    val edit = prefs.edit()
    edit.putString(SP_KEY_WX_ACCESS_TOKEN, accessToken)
    // elapsedRealtime counts from device boot, so the stored value only compares meaningfully with
    // readings taken before the next reboot.
    edit.putLong(SP_KEY_WX_ACCESS_TOKEN_TIMESTAMP, SystemClock.elapsedRealtime())
    edit.putString(SP_KEY_WX_REFRESH_TOKEN, refreshToken)
    edit.putString(SP_KEY_WX_OPEN_ID, openId)
    edit.apply()
  }

  fun saveMiniProgramToken(accessToken: String?, openId: String?) {
    val edit = prefs.edit()
    edit.putString(SP_KEY_MINI_PROGRAM_ACCESS_TOKEN, accessToken)
    edit.putString(SP_KEY_MINI_PROGRAM_OPEN_ID, openId)
    edit.apply()
  }

  companion object {
    private const val SP_NAME_WX_TOKEN = "spLuckyCatWxToken"
    private const val SP_KEY_WX_ACCESS_TOKEN = "spLuckyCatKeyWxAccessToken"
    private const val SP_KEY_WX_ACCESS_TOKEN_TIMESTAMP = "spLuckyCatKeyWxAccessTokenTimestamp"
    private const val SP_KEY_WX_REFRESH_TOKEN = "spLuckyCatKeyWxRefreshToken"
    private const val SP_KEY_WX_OPEN_ID = "spLuckyCatKeyWxOpenId"
    private const val SP_KEY_MINI_PROGRAM_ACCESS_TOKEN = "spLuckyCatKeyMiniProgramAccessToken"
    private const val SP_KEY_MINI_PROGRAM_OPEN_ID = "spLuckyCatKeyMiniProgramOpenId"

    @Volatile
    private var instance: WxTokenStore? = null

    @JvmStatic
    fun obtain(ctx: Context): WxTokenStore {
      if (instance == null) {
        synchronized(WxTokenStore::class.java) {
          if (instance == null) {
            // Keeping the application context rather than the caller's stops this long-lived
            // instance from holding an Activity alive.
            instance = WxTokenStore(ctx.applicationContext)
          }
        }
      }
      return instance!!
    }
  }
}
