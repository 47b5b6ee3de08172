/*
 * Sets up the video playback engine once per process. In debug builds it turns on engine and
 * license logging, then loads the native player library, registers the license file from app
 * assets, passes app identity to the engine, configures and starts the engine's disk cache loader,
 * and installs an event listener. The app info and cache stages each sit in their own try block,
 * so a failure there is logged and later stages still run. A static flag is set only at the end,
 * and calls after that do nothing.
 */
package com.bytedance.sdk.dp.init;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.proguard.bx.VideoInitializer;
import com.bytedance.sdk.dp.proguard.ca.AppInfoUtils;
import com.bytedance.sdk.dp.proguard.ca.CacheDirUtils;
import com.bytedance.sdk.dp.proguard.ca.Logger;
import com.bytedance.sdk.dp.proguard.k.ContextHolder;
import com.bytedance.sdk.dp.proguard.k.DpConfig;
import com.pandora.ttlicense2.LicenseManager;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.log.VideoEventListener;
import com.ss.ttvideoengine.log.VideoEventManager;
import com.ss.ttvideoengine.utils.TTVideoEngineLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Used as a singleton through INSTANCE with a private constructor; the once-only flag is static,
 * so it is shared by all callers.
 */
@Keep
public final class TTVideoInit implements VideoInitializer {
    @NonNull
    public static final String TAG = "TTVideoInit";

    @NonNull
    public static final TTVideoInit INSTANCE = new TTVideoInit();
    private static final AtomicBoolean sHasInit = new AtomicBoolean(false);

    private TTVideoInit() {
    }

    @Override
    public void initVideo() {
        // Once the flag is true, every later call returns here and nothing is repeated.
        if (sHasInit.get()) {
            return;
        }
        if (DpConfig.DEBUG) {
            TTVideoEngineLog.turnOn(1, 1);
            LicenseManager.turnOnLogcat(true);
        }
        // A failed native load is only printed, and setup goes on to the license and engine calls.
        try {
            System.loadLibrary("ttmplayer");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // SDK 授权逻辑
        {
            // This block is not in a try, so an exception here leaves the method before the flag
            // is set, and a later call starts again from the top.
            LicenseManager.init(ContextHolder.getContext());
            // The license is read from the app's assets directory under the configured file name.
            final String filePath = "assets:///" + DpConfig.LICENSE_FILE;
            LicenseManager.getInstance().addLicense(filePath, null);
        }
        // app信息
        try {
            // Any exception while building or passing the app info is logged, and the cache setup
            // below still runs.
            Map<String, Object> appInfo = new HashMap<>();
            appInfo.put("appid", Integer.valueOf(DpConfig.APP_ID));
            appInfo.put("appname", AppInfoUtils.getAppName());
            appInfo.put("appchannel", "default_channel");
            appInfo.put("appversion", AppInfoUtils.getAppVersion());
            TTVideoEngine.setAppInfo(ContextHolder.getContext(), appInfo);
        } catch (Throwable e) {
            Logger.e(TAG, "DPVod init error1: ", e);
        }
        try {
            // 开启dataloader，启用播放缓存。File path 设置成缓存文件所在的目录。
            final File cacheDir = CacheDirUtils.getCacheDir(ContextHolder.getContext());
            // The cache directory and size values are given to the engine before startDataLoader
            // is called at the end of this block.
            TTVideoEngine.setStringValue(0, cacheDir.getAbsolutePath());
            // 200M
            TTVideoEngine.setIntValue(1, 200 * 1024 * 1024);
            TTVideoEngine.setIntValue(3, 151000);
            TTVideoEngine.setIntValue(2, 151000);
            // start dataloader
            TTVideoEngine.startDataLoader(ContextHolder.getContext());
        } catch (Throwable e) {
            Logger.e(TAG, "DPVod init error2", e);
        }
        // On each callback the listener drains and discards the queued engine events; onEventV2
        // ignores its string.
        VideoEventManager.instance.setListener(new VideoEventListener() {
            @Override
            public void onEventV2(@NonNull String s) {

            }

            @Override
            public void onEvent() {
                // Get all events from the last time you called this interface：
                // 获取上次调用接口以来的所有事件：
                if (VideoEventManager.instance.popAllEvents() != null) {
                }
            }
        });
        // The flag is set once every stage has run, even if some of them logged failures.
        sHasInit.set(true);
        Logger.i(TAG, "DPVod init success");
    }
}
