/*
 * Runs payment SDK start-up as a Runnable. It registers modules from the app context, then
 * continues only if both network permissions are held. In that case it points TimeTask at the
 * release callback, fetches remote settings if they have not been fetched yet, and starts the
 * remaining start-up work. Nothing happens while the host has no app context.
 */
package com.android.ttcjpaysdk.ttcjpayapi

import android.Manifest
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat

import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayGeckoService
import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager
import com.alralin.nounsdk.proguard.cjpay.CJPayStartup
import com.alralin.nounsdk.proguard.tasks.TaskRunner
import com.android.ttcjpaysdk.base.CJPayHostInfo as AppContextHolder
import com.android.ttcjpaysdk.base.CJPayModuleRegistry as ServiceRegistry
import com.alralin.nounsdk.proguard.timetrack.TimeTask
import com.alralin.nounsdk.proguard.metasec.MetaSecReporter

class TTCJPayInitTask(val utils: TTCJPayUtils) : Runnable {
    override fun run() {
        val context = AppContextHolder.appContext
        if (context != null) {
            ServiceRegistry.getInstance().init(context)
            // Scanning comes before the permission check, so modules are registered even when the
            // rest of start-up is skipped.
            ServiceRegistry.getInstance().scan("com.android.ttcjpaysdk.ttcjpayapi")

            if (ActivityCompat.checkSelfPermission(
                    context,
                    Manifest.permission.INTERNET
                ) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_NETWORK_STATE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                //用户没有给予权限，或者使用中被用户关闭
                return
            }
            // The callback comes from the TTCJPayUtils singleton, not from the utils passed in.
            TimeTask.getInstance()
                .setCallback(TTCJPayUtils.getInstance().releaseAllCallBack)
            // The flag is set before fetching, so later runs skip settings and web-offline setup
            // while it stays true, even if this attempt throws.
            if (!utils.remoteDataHasInit) {
                utils.remoteDataHasInit = true
                //	初始化设置
                CJPaySettingsManager.getInstance().fetchSettings("newcjpaysdk")
                // With no Gecko service registered, web-offline setup is skipped.
                CJPayServiceManager.getInstance()
                    .getIService(ICJPayGeckoService::class.java)?.initWebOffline(
                    AppContextHolder.appId, AppContextHolder.deviceId,
                    context
                )
            }
            TaskRunner.execute(InitCompletion(this))
            CJPayStartup.get().start()
            MetaSecReporter.report("caijing_initialization")
        }
    }
}
