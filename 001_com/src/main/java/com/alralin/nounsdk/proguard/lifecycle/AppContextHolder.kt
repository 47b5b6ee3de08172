package com.alralin.nounsdk.proguard.lifecycle

import android.annotation.SuppressLint
import android.content.Context
import com.bytedance.applog.AppLog

/**
 * 应用上下文持有者
 * 用于在进程内共享 Application Context，避免各模块重复获取
 */
@SuppressLint("StaticFieldLeak") // 持有的是 applicationContext，全局单例不会泄漏
object AppContextHolder {

    @JvmStatic
    var appContext: Context? = null
        private set

    /**
     * 初始化 Application Context（仅首次传入非空 context 时生效）
     */
    fun init(context: Context?) {
        // Only the first non-null context is kept and later calls do nothing; storing
        // applicationContext keeps no Activity alive.
        if (context != null && appContext == null) {
            appContext = context.applicationContext
        }
    }

    /** 获取已初始化的 Application Context，可能为 null */
    val context: Context?
        @JvmName("contextValue") get() = appContext

    /** 同 [context]，供以方法形式读取的调用方使用 */
    fun getContext(): Context? = appContext

    /** The app id the analytics SDK was started with (the pay and security SDKs read it here). */
    @JvmStatic
    val appId: String?
        get() = AppLog.getAppId()

    /** The analytics device id. */
    @JvmStatic
    val deviceId: String?
        get() = AppLog.getDid()
}
