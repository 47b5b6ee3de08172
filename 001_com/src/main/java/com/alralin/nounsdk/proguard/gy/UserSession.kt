/*
 * Keeps a primary and a secondary logged-in user in memory, backed by the "sp_noun_user_info"
 * preference store. Property initializers and the two init blocks run in textual order on first
 * access, restoring each user and its expiry from cached JSON. saveUser and saveSecondaryUser
 * update memory and the store, while clear resets only the primary session. Expiry values are
 * compared against the current time in seconds. isAutoLoginAvailable is not a pure check: when the
 * primary session qualifies, it also starts LoginManager.autoLogin.
 */
package com.alralin.nounsdk.proguard.gy

import com.bytedance.sdk.dp.utils.SPUtils
import com.alralin.nounsdk.proguard.login3.LoginManager
import com.alralin.nounsdk.proguard.login3.LoginType
import com.alralin.nounsdk.proguard.user.UserInfo2
import org.json.JSONObject

object UserSession {
    
    /**
     * This must be declared first, because the properties and init blocks below read it while the
     * object initializes.
     */
    private val sharedPrefs = SPUtils.getInstance("sp_noun_user_info")
    
    // Primary user session
    var type: String = sharedPrefs.getString("type")
    
    var primaryUser: UserInfo2? = null
    
    /**
     * This is compared with currentTimeMillis / 1000, so it is in seconds; 0 means no expiry is
     * known.
     */
    var expireTime: Long = 0
    
    // Secondary user session
    var secondaryUser: UserInfo2? = null
    
    var secondaryExpireTime: Long = 0
    
    // Load primary user from cache
    init {
        expireTime = sharedPrefs.getLong("exp", 0L)
        val cachedJson = sharedPrefs.getString("info", null)
        // The null-or-empty check skips the empty string that clear() stores. If parsing fails,
        // primaryUser stays null but expireTime is already loaded.
        if (!cachedJson.isNullOrEmpty()) {
            try {
                primaryUser = UserInfo2.fromJson(JSONObject(cachedJson))
            } catch (e: Exception) {
            }
        }
    }
    
    // Load secondary user from cache
    init {
        secondaryExpireTime = sharedPrefs.getLong("exp2", 0L)
        val cachedJson = sharedPrefs.getString("info2", null)
        // Only null is skipped here. An empty cached string makes JSONObject throw, the catch
        // absorbs it, and secondaryUser stays null.
        if (cachedJson != null) {
            try {
                secondaryUser = UserInfo2.fromJson(JSONObject(cachedJson))
            } catch (e: Exception) {
            }
        }
    }
    
    // Starts auto login when the cached session is valid and expires within a day
    fun isAutoLoginAvailable(): Boolean {
        val currentTime = System.currentTimeMillis() / 1000
        val timeToExpire = expireTime - currentTime
        // For example, with expireTime = now + 3600, timeToExpire is 3600, which is inside (0,
        // 86400), so the result is true. At now + 90000, or at any time already past, the result
        // is false.
        val canAutoLogin = primaryUser?.openId != null 
                && type != LoginType.UNKNOWN.type 
                && expireTime > 0 
                && timeToExpire > 0 
                && timeToExpire < 86400
        
        Logger2.log("UserSession", "auto login: $canAutoLogin, $timeToExpire")
        
        if (canAutoLogin) {
            LoginManager.autoLogin(type)
        }
        
        return canAutoLogin
    }
    
    // Check if session has expired
    fun isExpired(): Boolean {
        val currentTime = System.currentTimeMillis() / 1000
        // This is true only for an existing session with a positive expiry strictly before now.
        // When expireTime equals now, the result is false.
        return primaryUser?.openId != null 
                && type != LoginType.UNKNOWN.type 
                && expireTime > 0 
                && expireTime - currentTime < 0
    }
    
    /**
     * The secondary user, exp2 and info2 are left untouched.
     */
    fun clear(): Unit {
        type = LoginType.UNKNOWN.type
        primaryUser = null
        expireTime = 0
        sharedPrefs.put("info", "")
        sharedPrefs.put("exp", 0L)
        sharedPrefs.put("type", "")
    }
    
    // Save primary user session
    fun saveUser(loginType: String?, userInfo: UserInfo2, rawJson: JSONObject?): Unit {
        primaryUser = userInfo
        
        // If rawJson is null or empty, only the in-memory user changes. expireTime, type and the
        // store keep their previous values.
        if (rawJson != null && rawJson.length() > 0) {
            try {
                sharedPrefs.put("info", rawJson.toString())
                sharedPrefs.put("exp", userInfo.tokenExpireTime)
                expireTime = userInfo.tokenExpireTime
                
                // A null or empty loginType keeps the previously stored type.
                if (!loginType.isNullOrEmpty()) {
                    type = loginType
                    sharedPrefs.put("type", loginType)
                }
            } catch (e: Exception) {
            }
        }
    }
    
    // Save secondary user session
    fun saveSecondaryUser(userInfo: UserInfo2, rawJson: JSONObject?): Unit {
        secondaryUser = userInfo
        
        if (rawJson != null && rawJson.length() > 0) {
            try {
                sharedPrefs.put("info2", rawJson.toString())
                sharedPrefs.put("exp2", userInfo.tokenExpireTime)
                secondaryExpireTime = userInfo.tokenExpireTime
            } catch (e: Exception) {
            }
        }
    }

    /**
     * This exposes the same store, so writes made through it affect the values the init blocks
     * read on the next process start.
     */
    val prefs: SPUtils get() = sharedPrefs
}
