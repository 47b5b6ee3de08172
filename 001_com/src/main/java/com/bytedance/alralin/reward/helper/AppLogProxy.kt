/*
 * Wraps the AppLog analytics library so that callers reach either a stored IAppLogInstance or the
 * global AppLog singleton. init picks the mode from AbsAppLogConfig. Auto-init configures the
 * global singleton, privatized deployment builds and stores a new instance, and otherwise a
 * host-provided instance is stored. Every other method forwards to mApplogInst when it is set and
 * to the static AppLog API when it is not. init must therefore run first for later calls to reach
 * the intended target.
 */
package com.bytedance.alralin.reward.helper

import android.content.Context
import com.bytedance.applog.AppLog
import com.bytedance.applog.IAppLogInstance
import com.bytedance.applog.IDataObserver
import com.bytedance.applog.IOaidObserver
import com.bytedance.applog.InitConfig
import com.bytedance.applog.Level
import com.bytedance.applog.UriConfig
import com.bytedance.alralin.reward.api.AbsAppLogConfig
import com.bytedance.ug.sdk.luckycat.utils.Logger
import org.json.JSONObject

object AppLogProxy {
    private const val TAG = "AppLogProxy"
    /**
     * When this is null, calls go to the global AppLog. It is assigned only by init, in the
     * privatized and provided-instance branches.
     */
    private var mApplogInst: IAppLogInstance? = null

    fun init(context: Context, appid: String, applogConfig: AbsAppLogConfig, isDebug: Boolean) {
        // Branches are checked in order, so autoInitAppLog wins even when
        // isPrivatizationDeployment is also true. The auto-init branch leaves mApplogInst
        // untouched.
        when {
            applogConfig.autoInitAppLog() -> {
                //自动初始化
                Logger.d(TAG, "autoInitAppLog")
                val config = InitConfig(appid, "reward_sdk")
                config.setUriConfig(0)
                //设置用来识别ab实验环境
                config.setAbEnable(true)
                config.setAutoStart(true)
                AppLog.init(context, config)
            }
            applogConfig.isPrivatizationDeployment() -> {
                //私有化部署
                Logger.d(TAG, "isPrivatizationDeployment")
                val appLogInst = AppLog.newInstance()
                val config = InitConfig(appid, "reward")
                config.setUriConfig(UriConfig.createUriConfig(0))
                config.setAbEnable(true)
                config.setAutoStart(true)
                appLogInst.init(context, config)
                mApplogInst = appLogInst
            }
            else -> {
                // With no provided instance, the host is expected to have already initialized the
                // global AppLog with this appid. A mismatch throws only when isDebug is true;
                // otherwise init returns with nothing stored.
                if (applogConfig.provideAppLogInst() != null) {
                    Logger.d(TAG, "provideAppLogInst")
                    mApplogInst = applogConfig.provideAppLogInst()
                } else if (!AppLog.getAppId().equals(appid) && isDebug) {
                    //初始化失败
                    throw IllegalArgumentException("appid填写错误或AbsAppLogConfig填写错误，请查阅文档，搜索AbsAppLogConfig关键则")
                }
            }
        }
    }

    fun getDid(): String {
        // The getters return from inside let, so the static AppLog fallback runs only when no
        // instance is stored.
        mApplogInst?.let { return it.did }
        return AppLog.getDid()
    }

    fun getChannel(): String {
        // A missing init config yields an empty channel rather than null.
        mApplogInst?.let { return it.initConfig?.channel ?: "" }
        return AppLog.getInitConfig()?.channel ?: ""
    }

    fun getInstallId(): String {
        mApplogInst?.let { return it.iid }
        return AppLog.getIid()
    }

    fun onEventV3(event: String, params: JSONObject?) {
        // The safe call in the else branch is needed because mApplogInst is a mutable var, which a
        // smart cast cannot narrow after the null check.
        if (mApplogInst == null) {
            AppLog.onEventV3(event, params)
        } else {
            mApplogInst?.onEventV3(event, params)
        }
    }

    fun hasStarted(): Boolean {
        // The elvis operator falls back to AppLog.hasStarted() when mApplogInst is null.
        return mApplogInst?.hasStarted() ?: AppLog.hasStarted()
    }

    fun getSdkVersion(): String {
        mApplogInst?.let { return it.sdkVersion }
        return AppLog.getSdkVersion()
    }

    fun setOaidObserver(observer: IOaidObserver) {
        if (mApplogInst == null) {
            AppLog.setOaidObserver(observer)
        } else {
            mApplogInst?.setOaidObserver(observer)
        }
    }

    fun addNetCommonParams(context: Context?, url: String?, encode: Boolean, level: Level?): String? {
        mApplogInst?.let { return it.addNetCommonParams(context, url, encode, level) }
        return AppLog.addNetCommonParams(context, url, encode, level)
    }

    fun putCommonParams(context: Context?, params: MutableMap<String, String>?, encode: Boolean, level: Level?) {
        if (mApplogInst == null) {
            AppLog.putCommonParams(context, params, encode, level)
        } else {
            mApplogInst?.putCommonParams(context, params, encode, level)
        }
    }

    fun getSsid(): String {
        mApplogInst?.let { return it.ssid }
        return AppLog.getSsid()
    }

    fun getSessionId(): String {
        mApplogInst?.let { return it.sessionId }
        return AppLog.getSessionId()
    }

    fun addDataObserver(observer: IDataObserver) {
        if (mApplogInst == null) {
            AppLog.addDataObserver(observer)
        } else {
            mApplogInst?.addDataObserver(observer)
        }
    }

    fun removeDataObserver(observer: IDataObserver) {
        if (mApplogInst == null) {
            AppLog.removeDataObserver(observer)
        } else {
            mApplogInst?.removeDataObserver(observer)
        }
    }

    /**
     * Header info goes to whichever target is active at call time. Calling this after init sends
     * it to a stored instance rather than the global one.
     */
    fun setHeaderInfo(headerInfo: HashMap<String, Any>?) {
        if (mApplogInst == null) {
            AppLog.setHeaderInfo(headerInfo)
        } else {
            mApplogInst?.setHeaderInfo(headerInfo)
        }
    }
}
