/*
 * Runs the SDK's main initialization. It validates the config file and config object, copies their
 * values into DevInfo's static fields, then sets up the data cache, settings parameters, AppLog,
 * monitoring and the video, core and live services. The remaining work waits until the device id
 * request answers. That callback installs a token callback, reports cached plugin-register events,
 * sends the init and init-cost events, hooks activity lifecycle and may re-enable class
 * verification. State is shared through DevInfo, the InnerManager context and pendingTask, and the
 * step order in init matters because later steps read values that earlier steps set.
 */
package com.bytedance.sdk.dp.sdk_init;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.impl.DPSdkInitHelper;
import com.bytedance.sdk.dp.impl.plugin.DPSdkPluginReporter;
import com.bytedance.sdk.dp.proguard.cache.CacheItemFactory;
import com.bytedance.sdk.dp.proguard.adconfig.AdConfigManager;
import com.bytedance.sdk.dp.proguard.data.DataCacheManager;
import com.bytedance.sdk.dp.proguard.event.tracker.EventTracker;
import com.bytedance.sdk.dp.proguard.feed.FeedProvider;
import com.bytedance.sdk.dp.proguard.image.ImageCacheConfig;
import com.bytedance.sdk.dp.proguard.init.InitService;
import com.bytedance.sdk.dp.proguard.i.LiveService;
import com.bytedance.sdk.dp.proguard.core.DpCoreApi;
import com.bytedance.sdk.dp.proguard.monitor.MonitorManager;
import com.bytedance.sdk.dp.proguard.monitor.MonitorReporter;
import com.bytedance.sdk.dp.proguard.settings.SettingsManager;
import com.bytedance.sdk.dp.proguard.settings.SettingsParamsProvider;
import com.bytedance.sdk.dp.proguard.token.TokenCallback;
import com.bytedance.sdk.dp.proguard.token.TokenManager;
import com.bytedance.sdk.dp.proguard.vod.VodService;
import com.bytedance.sdk.dp.utils.ActivityLifecycleHelper;
import com.bytedance.sdk.dp.utils.AppLogDidUtils;
import com.bytedance.sdk.dp.utils.AssertHelper;
import com.bytedance.sdk.dp.utils.ConfigHelper;
import com.bytedance.sdk.dp.utils.CryptoUtils;
import com.bytedance.sdk.dp.utils.DeviceUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.SPUtils;
import com.bytedance.sdk.dp.utils.SpDataHelper;
import com.bytedance.sdk.dp.utils.TaskScheduler;
import com.bytedance.sdk.dp.utils.VerifierSp;
import com.bytedance.sdk.dp.utils.ZeusUtils;
import com.bytedance.sdk.dp.utils.service.ServiceManager;
import com.hangman.verifier.Verifier;
import com.nativekv.NativeKV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitHelper implements InitService {

    /**
     * Double-checked lazy singleton; volatile makes a fully built instance visible to threads that
     * read it without taking the lock.
     */
    private static volatile InitService instance;
    /**
     * Holds only the most recently scheduled delayed init-log task, so that returning to the
     * foreground can cancel it.
     */
    private static TaskScheduler.Task pendingTask;

    public static InitService getInstance() {
        if (instance == null) {
            synchronized (InitHelper.class) {
                if (instance == null) {
                    instance = new InitHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Context context, String configPath, DPSdkConfig config) {
        LG.d("InitHelperBase", "dpsdk init start");

        // Runs first and needs only the context; it returns early on a null context and does not
        // read the config.
        copySpDataToNativeKv(context);

        // 检验当前插件版本是否合法
        if (!ServiceManager.getInstance().getService(DpCoreApi.class).checkPluginVersion()) {
            LG.d("InitHelperBase", "plugin init failed, plugin version in block list");
            try {
                ZeusUtils.unInstallPlugin(DPSdkInitHelper.getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A null config is replaced by a default built from the builder, so every later config
        // read works on a non-null object.
        if (config == null) {
            config = new DPSdkConfig.Builder().build();
        }
        InnerManager.setContext(context);
        LG.DEBUG = config.isDebug();
        // An empty path is passed straight to AssertHelper.throwNow. Otherwise the file is parsed
        // and its model is checked field by field, in the order site_id, partner, secure_key,
        // app_id.
        if (TextUtils.isEmpty(configPath)) {
            AssertHelper.throwNow("config file must not be null");
        } else {
            AdConfigManager.getInstance().init(context, configPath);
            AssertHelper.throwNull(AdConfigManager.getInstance().getModel(),
                    "config file must not be null, please check your config file!");
            AssertHelper.throwEmpty(AdConfigManager.getInstance().getModel().siteId,
                    "site_id must not be null, please check your config file!");
            AssertHelper.throwEmpty(AdConfigManager.getInstance().getModel().partner,
                    "partner must not be null, please check your config file!");
            AssertHelper.throwEmpty(AdConfigManager.getInstance().getModel().secureKey,
                    "secure_key must not be null, please check your config file!");
            String appId = AdConfigManager.getInstance().getModel().appId;
            AssertHelper.throwEmpty(appId, "app_id not must be null, please check your config file!");
            // app_id must parse as a long. "12345" passes, but "12a45" or a value beyond the long
            // range throws IllegalArgumentException with the help text appended.
            try {
                Long.parseLong(appId);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("InitHelperBase: AppId parsing failed, " +
                        "AppId = " + appId + "\n" + ConfigHelper.getHelpInfo());
            }
            LG.d("InitHelperBase", "config file parser success: " + AdConfigManager.getInstance()
                    .getModel().toString());
        }

        // validateLuckConfig looks up FeedProvider, so it relies on DPSdkImpl having registered
        // that service before calling init.
        validateLuckConfig(config);
        InnerManager.setContext(context);
        // Must come before initDataCache, setupConfigCallback and initAppLog, which read the
        // DevInfo partner, image cache size and app id set here.
        applyConfigToDevInfo(config);
        initDataCache();
        setupConfigCallback();
        initAppLog(context, config);
        MonitorManager.getInstance().start();
        ServiceManager.getInstance().getService(VodService.class).initVideo();


        // If the core service's init reports failure, init stops here: the live service is not
        // started and no device id or token callbacks are set up.
        if (!ServiceManager.getInstance().getService(DpCoreApi.class).init(context, config)) {
            return;
        } else {
            ServiceManager.getInstance().getService(LiveService.class).init(config.getLiveConfig(), context);
        }

        startInitCallbacks();
    }

    /**
     * The cache list holds one item built from DevInfo.sPartner, so this depends on
     * applyConfigToDevInfo having run; the image cache size also comes from DevInfo.
     */
    private static void initDataCache() {
        List initPaths = new ArrayList<>();
        initPaths.add(CacheItemFactory.create(DevInfo.sPartner));

        DataCacheManager.getInstance().init(initPaths);
        ImageCacheConfig.setCacheSize(DevInfo.sImageCacheSize);
    }

    /**
     * The provider's methods run whenever SettingsManager calls them, so they read the registered
     * services and DevInfo at call time, not at setup time.
     */
    private static void setupConfigCallback() {
        SettingsManager.getInstance().setParamsProvider(new SettingsParamsProvider() {
            @Override
            public boolean isFeedSupported() {
                return ServiceManager.getInstance().getService(FeedProvider.class).isSupported();
            }

            @Override
            public Map<String, String> getCommonParams() {
                // Each call builds a fresh map with exactly two keys, vod_version from the core
                // service and siteid from the ad config.
                Map<String, String> map = new HashMap<>();
                map.put("vod_version",
                        ServiceManager.getInstance().getService(DpCoreApi.class)
                                .getVodVersion());
                map.put("siteid", AdConfigManager.getInstance().getSiteId());
                return map;
            }

            @Override
            public String getPartner() {
                return DevInfo.sPartner;
            }
        });
    }

    /**
     * The token callback is only built here. It is handed to TokenManager inside the device id
     * callback, so token handling starts after the id request answers, whether or not it
     * succeeded.
     */
    private static void startInitCallbacks() {
        TokenCallback tokenCallback = new TokenCallback() {
            @Override
            public void onTokenResult(boolean success) {
                ServiceManager.getInstance().getService(DpCoreApi.class)
                        .setTokenResult(success);
                ServiceManager.getInstance().getService(FeedProvider.class)
                        .preload();

                SettingsManager.getInstance().request();
                AdConfigManager.getInstance().update();

                // drawPreload runs only after a successful token, while the feed preload, settings
                // request, ad config update, drawPreload2 and live refresh run either way.
                if (success) {
                    ServiceManager.getInstance().getService(DpCoreApi.class).drawPreload();
                }
                ServiceManager.getInstance().getService(DpCoreApi.class).drawPreload2();

                ServiceManager.getInstance().getService(LiveService.class).onTokenRefresh();
            }
        };

        AppLogDidUtils.getInstance().requestDid(new AppLogDidUtils.DidCallback() {
            @Override
            public void onDidResult(boolean result) {
                // The device id is stored only on success; on failure DeviceUtils keeps its
                // previous value and every following step still runs.
                if (result) {
                    DeviceUtils.setDid(AppLog.getDid());
                }

                MonitorReporter.report();

                // set token callback
                TokenManager.getInstance().setCallback(tokenCallback);

                // plugin register result report
                reportPluginRegisterEvents();

                // init log
                sendInitLog();

                // register lifecycle callback
                registerLifecycleCallback();

                // init cost event
                sendInitCostEvent();

                // verifier enable again.
                if (VerifierSp.isVerifierDisabled()) {
                    boolean enable = false;
                    try {
                        enable = Verifier.enableClassVerify();
                    } catch (Throwable throwable) {
                        VerifierSp.markCrash();
                        LG.e("InitHelperBase", "verifier: enable class verifier error, msg = ["
                                + throwable.getMessage() + "]");
                    }

                    if (enable) {
                        LG.d("InitHelperBase", "verifier: enable success.");
                        VerifierSp.setVerifierDisabled(false);
                    } else {
                        LG.d("InitHelperBase", "verifier: enable failed.");
                    }
                }
            }
        });
    }

    /**
     * Checks the luck config only when the feed provider is inited but not open. In that case a
     * null luck config passes and one with mEnableLuck false passes. Any other luck config must
     * have a non-null application, the three ad code ids and a login callback.
     */
    private static void validateLuckConfig(DPSdkConfig config) {
        // validate
        boolean hasRedParams = ServiceManager.getInstance().getService(FeedProvider.class)
                .isInited();
        LG.d("InitHelperBase", "red params has: " + hasRedParams);
        if (hasRedParams) {
            boolean hasEmpower = ServiceManager.getInstance().getService(FeedProvider.class)
                    .isOpen();
            LG.d("InitHelperBase", "red params has empower: " + hasEmpower);
            if (!hasEmpower) {
                boolean hasLuck = config.getLuckConfig() != null;
                LG.d("InitHelperBase", "LuckConfig is null");
                if (hasLuck) {
                    if (config.getLuckConfig() != null && !config.getLuckConfig().mEnableLuck) {
                        LG.d("InitHelperBase", "red params enable: false");
                    } else {
                        DPSdkConfig.LuckConfig luckConfig = config.getLuckConfig();
                        AssertHelper.throwNull(luckConfig, "LuckConfig not be null");
                        AssertHelper.throwNull(luckConfig.mApplication, "LuckConfig.mApplication not be null");
                        AssertHelper.throwNull(luckConfig.mAdCodeIdBox, "LuckConfig.mAdCodeIdBox not be null");
                        AssertHelper.throwNull(luckConfig.mAdCodeIdMoney, "LuckConfig.mAdCodeIdMoney not be null");
                        AssertHelper.throwNull(luckConfig.mAdCodeIdSignIn, "LuckConfig.mAdCodeIdSignIn not be null");
                        AssertHelper.throwNull(luckConfig.mLoginCallback, "LuckConfig.mLoginCallback not be null");
                    }
                }
            }
        }
    }

    /**
     * Skipped when the config says the host app initializes AppLog itself. Otherwise AppLog starts
     * with DevInfo.sAppId, which applyConfigToDevInfo has set, and with the context from
     * InnerManager.
     */
    private static void initAppLog(Context context, DPSdkConfig config) {
        if (!config.isNeedInitAppLog()) {
            LG.d("InitHelperBase", "applog init by developer");
            return;
        }
        InitConfig lc = new InitConfig(DevInfo.sAppId, "dpsdk");
        lc.setUriConfig(0);
        lc.setAbEnable(true);
        lc.setAutoStart(true);
        AppLog.init(InnerManager.getContext(), lc);
    }

    /**
     * Copies the parsed config file fields and the DPSdkConfig values into DevInfo's static
     * fields, which the rest of init and the services read afterwards.
     */
    private static void applyConfigToDevInfo(DPSdkConfig config) {
        DevInfo.sPartner = AdConfigManager.getInstance().getModel().partner;
        DevInfo.sSecureKey = AdConfigManager.getInstance().getModel().secureKey;
        DevInfo.sAppId = AdConfigManager.getInstance().getModel().appId;

        DevInfo.sIsDebug = config.isDebug();
        DevInfo.sInitListener = config.getInitListener();
        DevInfo.sPrivacyController = config.getPrivacyController();
        DevInfo.sImageCacheSize = config.getImageCacheSize();
        DevInfo.sLiveConfig = config.getLiveConfig();
        DevInfo.sToastController = config.getToastController();

        DevInfo.sOldPartner = config.getOldPartner();
        DevInfo.sOldUUID = config.getOldUUID();
        DevInfo.sContentUUID = config.getContentUUID();
        DevInfo.sDisableABTest = config.isDisableABTest();

        DevInfo.sIsNewUser = config.isNewUser();
        DevInfo.sAliveSeconds = config.getAliveSeconds();

        DevInfo.sInterestType = config.getInterestType();
        // The interest type must lie between 1 and 29 and must not be 15 or 18. An invalid value
        // such as 0 or 18 is only logged and is still stored.
        if (DevInfo.sInterestType < 1 || DevInfo.sInterestType > 29
                || DevInfo.sInterestType == 15 || DevInfo.sInterestType == 18) {
            LG.e("InitHelperBase", "interest type invalid, type value = " + DevInfo.sInterestType);
        }

        DevInfo.sArticleDetailListFontStyle = config.getFontStyle();

        // 激励配置
        DevInfo.sLuckConfig = config.getLuckConfig();

        // 对称加密盐
        CryptoUtils.setDefaultSalt(DevInfo.sSecureKey);

        // log 级别
        LG.DEBUG = config.isDebug();
    }

    /**
     * The package name falls back to empty when no context is set. A JSONException is ignored, so
     * the event is still tracked with the fields added before it.
     */
    private static void sendInitLog() {
        Context context = InnerManager.getContext();
        String packageName = "";
        if (context != null) {
            packageName = context.getApplicationContext().getPackageName();
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sdk_version", "4.5.0.1");
            jsonObject.put("category", "hotsoon_video_detail_draw");
            jsonObject.put("partner_type", "default");
            jsonObject.put("package_name", packageName);
        } catch (JSONException ignore) {
        }

        EventTracker.track("open_dpsdk_init", null,jsonObject, null);
        LG.i("InitHelperBase", "sendInitLog, params = " + jsonObject);
    }

    /**
     * init耗时上报
     */
    private static void sendInitCostEvent() {
        Context context = InnerManager.getContext();
        String packageName = "";
        if (context != null) {
            packageName = context.getApplicationContext().getPackageName();
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sdk_version", "4.5.0.1");
            jsonObject.put("category", "hotsoon_video_detail_draw");
            jsonObject.put("partner_type", "default");
            jsonObject.put("package_name", packageName);

            jsonObject.put("init_result", "true");
            jsonObject.put("init_cost", SystemClock.elapsedRealtime() - DPSdkInitHelper.sStartInitTime);
            // This runs before the verifier re-enable step in the device id callback, so it
            // reports the flag as it was before that attempt.
            jsonObject.put("verifier_disabled", VerifierSp.isVerifierDisabled() ? "1" : "0");
        } catch (JSONException ignore) {
        }

        EventTracker.track("t_sdk_init", null,jsonObject, null);
        LG.i("InitHelperBase", "sendInitCostEvent, params = " + jsonObject);
        DPSdkInitHelper.sStartInitTime = 0L;
    }

    /**
     * Each stop that leaves the app in the background schedules sendInitLog 30 s later and clears
     * dpRedPointKey. A start that brings the app back to the foreground cancels the most recently
     * scheduled log.
     */
    private static void registerLifecycleCallback() {
        final ActivityLifecycleHelper lifecycleHelper = ActivityLifecycleHelper.getInstance();
        final TaskScheduler timer = TaskScheduler.getInstance();
        lifecycleHelper.registerCallback(new ActivityLifecycleHelper.DefaultActivityLifecycleCallback() {
            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                LG.i("InitHelperBase", "activity -> " + activity + " onStopped, isForeground = "
                        + lifecycleHelper.isForeground());
                if (!lifecycleHelper.isForeground()) {
                    // 30s 延迟上传日志
                    pendingTask = timer.schedule(30 * 1000L, false, new TaskScheduler.Callback() {
                        @Override
                        public void run() {
                            InitHelper.sendInitLog();
                        }
                    });
                }

                if (!lifecycleHelper.isForeground()) {
                    SpDataHelper.getDefaultSp().put("dpRedPointKey", false);
                }
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                LG.i("InitHelperBase", "activity -> " + activity + " onStarted, isForeground = "
                        + lifecycleHelper.isForeground());
                if (lifecycleHelper.isForeground()) {
                    if (pendingTask != null) {
                        timer.cancel(pendingTask);
                    }
                }
            }
        });
    }

    /**
     * NativeKV is initialized here only when no root dir is set yet, using the reporter's dir if
     * it has one. Then both cached event names are reported from the dpsdk_plugin_reporter store.
     */
    private static void reportPluginRegisterEvents() {
        if (NativeKV.getRootDir() == null) {
            Context context = InnerManager.getContext();
            if (context != null) {
                if (DPSdkPluginReporter.getInstance().getNativeKVDir() != null) {
                    NativeKV.initialize(context, DPSdkPluginReporter.getInstance().getNativeKVDir());
                } else {
                    NativeKV.initialize(context);
                }
            }
        }

        NativeKV nativeKV = NativeKV.nativeKVWithID("dpsdk_plugin_reporter");
        reportCachedEvents(nativeKV, "video_plugin_register_start");
        reportCachedEvents(nativeKV, "video_plugin_register_finish");
    }

    /**
     * The stored value is a JSON array of JSON-object strings, and each element becomes one
     * tracked event. The finally block clears the key even after a parse error, so a cached batch
     * is not reported again on the next init.
     */
    private static void reportCachedEvents(NativeKV nativeKV, String eventName) {
        try {
            String content = nativeKV.getString(eventName, null);
            JSONArray array = new JSONArray();
            if (content != null) {
                array = new JSONArray(content);
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = new JSONObject(array.optString(i));
                EventTracker.track(eventName, null, jsonObject, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            nativeKV.putString(eventName, null);
        }
    }

    /**
     * Imports the dpsdk_guide SharedPreferences into NativeKV once. dataHadCopied is set only
     * after a successful import, so a failed import is retried on the next init, and
     * SpDataHelper.canCopyData can hold the import back.
     */
    private static void copySpDataToNativeKv(Context context) {
        if (context == null) {
            return;
        }

        context = context.getApplicationContext();

        // init memory store dir
        if (NativeKV.getRootDir() == null) {
            if (DPSdkPluginReporter.getInstance().getNativeKVDir() != null) {
                NativeKV.initialize(context, DPSdkPluginReporter.getInstance().getNativeKVDir());
            } else {
                NativeKV.initialize(context);
            }
        }

        NativeKV nativeKV = SpDataHelper.getDefaultSp().getNativeKV();
        boolean hadCopied = nativeKV.getBoolean("dataHadCopied", false);
        boolean canCopy = SpDataHelper.canCopyData();
        if (!hadCopied && canCopy) {
            // init old data
            try {
                long start = System.currentTimeMillis();
                SPUtils.getInstance("dpsdk_guide").getNativeKV().importFromSharedPreferences(
                        context.getSharedPreferences("dpsdk_guide", Context.MODE_PRIVATE)
                );
                Log.i("InitHelperBase", "sp copy cost : " + (System.currentTimeMillis() - start));
                SpDataHelper.onDataCopied();
                nativeKV.putBoolean("dataHadCopied", true);
            } catch (Throwable throwable) {
                Log.e("InitHelperBase", "sp data copy failed :" + throwable.getMessage());
            }
        }
    }
}
