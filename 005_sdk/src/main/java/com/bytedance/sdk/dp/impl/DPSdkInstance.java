/*
 * Single entry point that decides whether the content SDK runs from classes bundled in the app or
 * from a dynamically loaded plugin, then loads DPSdkImpl by reflection and forwards initDp to it.
 * initDp first requires the ad SDK to be initialised and returns early after an earlier success.
 * It then swaps the caller's listener for resultListener, so every outcome passes through
 * notifyInitResult, which records the result and calls the caller's listener at most once per
 * init. In plugin mode this instance registers itself with the ad manager as an IPluginListener
 * and, on one path, as a network callback. Plugin success or failure events, posted to the main
 * thread, choose the class loader and run initImpl if no impl exists yet.
 */
package com.bytedance.sdk.dp.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IDataObserver;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.IDPSdk;
import com.bytedance.sdk.dp.ad.AdManagerAdpater;
import com.bytedance.sdk.dp.ad.AdSdkAdapter;
import com.bytedance.sdk.dp.ad.IPluginListener;
import com.bytedance.sdk.dp.impl.plugin.DPSdkPluginReporter;
import com.bytedance.sdk.dp.settings.DPGlobalSettings;
import com.bytedance.sdk.dp.utils.AdLogger;
import com.bytedance.sdk.dp.utils.AdSdkUtils;
import com.bytedance.sdk.dp.utils.AssertHelper;
import com.bytedance.sdk.dp.utils.HostContext;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.ZeusUtils;
import com.alralin.adclog.AdCLog;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过插件化加载实现类
 * 底层逻辑：
 * 1、设置监听器，监听插件加载状态，等待加载成功或失败
 */
public class DPSdkInstance extends ConnectivityManager.NetworkCallback implements IDPSdk, IPluginListener {

    /**
     * The loaded DPSdkImpl; set by initImpl. Once it is non-null, later plugin success or failure
     * events no longer create another.
     */
    @Nullable
    public static IDPSdk impl;
    /**
     * Null until initDp or a plugin event picks a path; true means DPSdkImpl comes from the plugin
     * class loader, false means this class's own loader. It is compared with Boolean.TRUE.equals,
     * so null counts as not plugin.
     */
    public volatile static Boolean runningPlugin = null;

    // 缓存的应用信息，用于读取 metaData
    private static ApplicationInfo sAppInfo;
    private Context context;
    private String configName;
    /**
     * Probed only when the ad SDK is the plugin build, otherwise false; it is sent with each
     * register start and finish report.
     */
    private boolean pluginInstalled;
    private DPSdkConfig config;

    /**
     * Last reported init result; each notifyInitResult call overwrites it, so a later failure
     * clears an earlier success.
     */
    private static AtomicBoolean initSuccess = new AtomicBoolean(false);

    /**
     * When set and debug logging is on, initDp skips the plugin-mode and ad SDK checks and loads
     * the plugin.
     */
    @Keep
    public static boolean forceLoadPlugin = false;

    private ArrayList<DPSdkConfig.InitListener> initListeners = new ArrayList<>();

    /**
     * Listener for the current init; notifyInitResult clears it after one call, so a second result
     * for the same init reaches nobody.
     */
    private DPSdkConfig.InitListener initListener;

    /**
     * The caller's listener as last taken from a config, kept for a retry with that same config.
     */
    private DPSdkConfig.InitListener callerListener;

    /**
     * Installed on the config so the impl's result passes through notifyInitResult.
     */
    private final DPSdkConfig.InitListener resultListener = new DPSdkConfig.InitListener() {
        @Override
        public void onInitComplete(boolean success, String msg) {
            notifyInitResult(success, msg);
        }
    };

    /**
     * Plugin events are posted here so pluginLoaded, runningPlugin and impl change on the main
     * thread; on API 26 and above network callbacks also arrive here.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set when no network is active at plugin registration; onAvailable then triggers one more
     * fetch and clears it.
     */
    private boolean waitingNetwork = false;

    /**
     * Elapsed-realtime of the latest init start, used for the load durations in report events.
     */
    private long startTime = -1;

    /**
     * Makes a second success event a no-op; a failure event resets it.
     */
    private boolean pluginLoaded = false;

    /**
     * Only SingletonHolder creates the instance, so getInstance always returns the same object.
     */
    private DPSdkInstance() {
    }

    public static DPSdkInstance getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void initDp(@NonNull Context context, @NonNull String configName, @NonNull DPSdkConfig config) {
        AssertHelper.throwNull(context, "context can not be null");
        AssertHelper.throwNull(configName, "configName can not be null");
        AssertHelper.throwNull(config, "DPSdkConfig can not be null");

        initAdLog(context);

        // Fails through the config's own listener, because resultListener is not installed yet.
        if (!AdSdkUtils.isInitSuccess()) {
            if (config.getInitListener() != null) {
                config.getInitListener().onInitComplete(false, "广告sdk未初始化成功，请在广告sdk初始化成功后再初始化内容sdk");
            }
            LG.e("DPSdkInstance", "广告sdk未初始化成功，请在广告sdk初始化成功后再初始化内容sdk");
            return;
        }

        // A call after a success only reports success again and changes no state.
        if (isInitSuccess()) {
            if (config.getInitListener() != null) {
                config.getInitListener().onInitComplete(true, "sdk初始化成功");
            }
            LG.d("DPSdkInstance", "DPSdk has been inited, no need to init");
            return;
        }

        DPSdkInitHelper.sStartInitTime = SystemClock.elapsedRealtime();
        this.context = context;
        this.configName = configName;
        this.config = config;
        // On a retry with the same config its listener is already resultListener; keeping the
        // earlier callerListener stops resultListener from calling itself through
        // notifyInitResult.
        if (config.getInitListener() != resultListener) {
            this.callerListener = config.getInitListener();
        }
        this.initListener = callerListener;
        // From here the impl's callback runs resultListener, then notifyInitResult, then the
        // caller's listener.
        this.config.setInitListener(resultListener);

        LG.DEBUG = config.isDebug();
        LG.d("DPSdkInstance", "init: start");
        HostContext.setContext(context);
        startTime = SystemClock.elapsedRealtime();

        boolean pluginMode = DPGlobalSettings.getInstance().getPluginMode();
        pluginInstalled = false;
        if (AdSdkUtils.isPluginSdk()) {
            pluginInstalled = ZeusUtils.isPluginInstalled(DPSdkInitHelper.getPackageName());
        }
        boolean checkAdSdkVersion = DPGlobalSettings.getInstance().checkAdSdkVersion();

        // The check runs only when the config asks for it; a failure ends init before any class is
        // loaded.
        boolean checkResourceResult = !config.isResourceCheck() || DPSdkInitHelper.checkResourceKeeping(context);
        if (!checkResourceResult) {
            notifyInitResult(false, "资源校验失败，请先将keep_res.txt中的资源全部加入白名单中");
            return;
        }
        LG.d("DPSdkInstance", "plugin mode:" + pluginMode + ", " + packageName()
                + " plugin isInstalled:" + pluginInstalled
                + ", isAdVersionOk: " + checkAdSdkVersion
                + ", resource check result = " + checkResourceResult);

        // Three paths: forced plugin (debug only), plugin mode with an accepted ad SDK, or bundled
        // classes. In plugin mode without an installed plugin, bundled classes start at once and
        // the plugin is only fetched, so a later success event will not replace the impl.
        if (forceLoadPlugin && LG.DEBUG) {
            Toast.makeText(this.context, "强制运行插件逻辑", Toast.LENGTH_LONG).show();
            LG.d("DPSdkInstance", "force start loading plugin");
            runningPlugin = true;
            startLoadingPlugin();
        } else if (pluginMode && checkAdSdkVersion) {
            // DPSdk运行逻辑
            if (pluginInstalled) {
                // runningPlugin is left as it is here; the success or failure event sets it before
                // initImpl runs.
                LG.d("DPSdkInstance", "start loading plugin");
                startLoadingPlugin();
            } else {
                runningPlugin = false;
                LG.d("DPSdkInstance", "start running aar, meanwhile loading plugin");
                initImpl();
                registerPluginListener();
            }
        } else {
            LG.d("DPSdkInstance", "start running aar");
            runningPlugin = false;
            initImpl();
        }
    }

    /**
     * Runs only when AdLogger reports logging on. Cloud messages need the device id, so when
     * AppLog has none yet they start from the remote id callback instead.
     */
    private void initAdLog(Context context) {
        if (!AdLogger.adLogState()) {
            return;
        }

        AdCLog.initAdCLog(context);

        String did = AppLog.getDid();
        if (!TextUtils.isEmpty(did)) {
            AdCLog.initCloudMessage(context, AppLog.getDid());
        } else {
            AppLog.addDataObserver(new IDataObserver() {
                @Override
                public void onIdLoaded(String did, String iid, String ssid) {

                }

                @Override
                public void onRemoteIdGet(boolean isUpdate, String oldDid, String oldIid, String oldSsid, String newDid, String newIid, String newSsid) {
                    AdCLog.initCloudMessage(context, AppLog.getDid());
                }

                @Override
                public void onRemoteConfigGet(boolean isUpdate, JSONObject config) {

                }

                @Override
                public void onRemoteAbConfigGet(boolean isUpdate, JSONObject abConfig) {

                }

                @Override
                public void onAbVidsChange(String vids, String extras) {

                }
            });
        }
    }

    private static class SingletonHolder {
        private final static DPSdkInstance INSTANCE = new DPSdkInstance();
    }

    /**
     * Any earlier network callback is removed first so that repeated calls keep one registration.
     * Registration errors are printed and do not stop the plugin listener from being registered.
     */
    private void startLoadingPlugin() {
        // 挂起加载插件的逻辑到网络请求中
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest networkRequest = new NetworkRequest.Builder().build();
        if (cm != null) {
            try {
                unregisterNetworkCallback();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    cm.registerNetworkCallback(networkRequest, this, mainHandler);
                } else {
                    cm.registerNetworkCallback(networkRequest, this);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        registerPluginListener();
    }

    /**
     * Unregistering a callback that was never registered makes ConnectivityManager throw, which is
     * caught here along with any other error.
     */
    public void unregisterNetworkCallback() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                cm.unregisterNetworkCallback(this);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the site id first so the config bundle can carry it, and records the offline state for
     * onAvailable. A missing ad manager throws, because there is nothing to register with.
     */
    private void registerPluginListener() {
        DPSdkInitHelper.initId(context, configName);
        if (!NetworkUtils.isActive(context)) {
            waitingNetwork = true;
        }
        AdManagerAdpater adManager = AdSdkAdapter.getAdManager();
        if (adManager != null) {
            DPSdkPluginReporter.getInstance().logEventRegisterStart(pluginInstalled, "4.5.0.1");
            adManager.register(getInstance());
        } else {
            throw new RuntimeException("TTAdSdk has not been initialized, please initialize DPSdk after that");
        }
    }

    /**
     * Ignored unless the ad SDK is the plugin build. Event 1000 with a loader is handled as load
     * success and 1001 as failure; event 1 is only logged, and any other event is ignored.
     */
    @Override
    public void onPluginListener(final int eventType, final ClassLoader loader, final Resources resources, final Bundle bundle) {
        if (!AdSdkUtils.isPluginSdk()) {
            return;
        }


        if (eventType == 1000 && loader != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (pluginLoaded) {
                        return;
                    }
                    // A negative version drops the event without marking the plugin loaded, so a
                    // later success event can still be handled.
                    int version = ZeusUtils.getPluginVersion(packageName());
                    if (version < 0) return;
                    // 埋点记录，加载成功
                    DPSdkPluginReporter.getInstance().logEventRegisterFinish(pluginInstalled,
                            "4.5.0.1",
                            1, 0,
                            String.valueOf(version),
                            SystemClock.elapsedRealtime() - startTime
                    );
                    pluginLoaded = true;
                    LG.d("DPSdkInstance", "DPSdk plugin load success, plugin version = " + version);

                    // If bundled classes are already running, the plugin is only recorded as
                    // loaded and the impl is not switched.
                    if (impl == null) {
                        runningPlugin = true;
                        initImpl();
                    }
                }
            });
        } else if (eventType == 1001) {
            LG.e("DPSdkInstance", "plugin fetch and load failed");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    pluginLoaded = false;
                    int errorCode = -1;
                    if (bundle != null) {
                        // The failure code comes from the bundle's code key, or -1 when there is
                        // no bundle or no key.
                        errorCode = bundle.getInt("code", -1);
                    }
                    DPSdkPluginReporter.getInstance().logEventRegisterFinish(pluginInstalled,
                            "4.5.0.1",
                            0, errorCode, "",
                            SystemClock.elapsedRealtime() - startTime
                    );
                    // Failure falls back to bundled classes only when no impl has been created
                    // yet.
                    if (impl == null) {
                        LG.d("DPSdkInstance", "turn into loading aar");
                        runningPlugin = false;
                        initImpl();
                    }
                }
            });
        } else if (eventType == 1){
            LG.d("DPSdkInstance", "plugin is loading...");
        }
    }

    /**
     * Loads DPSdkImpl through the loader chosen by runningPlugin and calls its static getInstance
     * by reflection; any exception is logged and gives null.
     */
    private IDPSdk createImpl() {
        ClassLoader loader = getRunningClassLoader();
        Class<?> clazz;
        IDPSdk impl = null;
        try {
            clazz = loader.loadClass("com.bytedance.sdk.dp.sdk_init.DPSdkImpl");
            impl = (IDPSdk) clazz.getDeclaredMethod("getInstance").invoke(null);
        } catch (Exception e) {
            LG.d("DPSdkInstance", "DPSdkImpl class load failed");
            e.printStackTrace();
        }
        return impl;
    }

    /**
     * The plugin loader is used only when runningPlugin is true and the ad SDK is the plugin
     * build; otherwise this class's own loader is used, which means the bundled code.
     */
    public static ClassLoader getRunningClassLoader() {
        ClassLoader loader;
        if (Boolean.TRUE.equals(runningPlugin) && AdSdkUtils.isPluginSdk()) {
            loader = ZeusUtils.getPluginClassLoader(DPSdkInitHelper.getPackageName());
            LG.d("DPSdkInstance", "Current Running Code: PLUGIN");
        } else {
            loader = DPSdkInstance.getInstance().getClass().getClassLoader();
            LG.d("DPSdkInstance", "Current Running Code: AAR");
        }
        return loader;
    }

    /**
     * A null impl reports failure at once, and an impl that is already initialised reports success
     * without a second initDp. Otherwise the impl's result arrives later through the
     * resultListener set on config.
     */
    private void initImpl() {
        impl = createImpl();

        if (impl == null) {
            LG.d("DPSdkInstance", "DPSdk impl is null ");
            notifyInitResult(false, "类加载失败");
            return;
        }

        if (!impl.isInitSuccess()) {
            impl.initDp(context, configName, config);
        } else {
            notifyInitResult(true, null);
        }
    }

    @Override
    public void onAvailable(@NonNull Network network) {
        super.onAvailable(network);
        LG.d("DPSdkInstance", "network available");
        if (waitingNetwork) {
            boolean pluginMode = DPGlobalSettings.getInstance().getPluginMode();
            boolean checkAdSdkVersion = DPGlobalSettings.getInstance().checkAdSdkVersion();
            if (pluginMode && checkAdSdkVersion) {
                LG.d("DPSdkInstance", "need trigger plugin fetching");
                waitingNetwork = false;
                // 触发动态更新的逻辑
                AdManagerAdpater adManager = AdSdkAdapter.getAdManager();
                if (adManager != null) {
                    // This listener ignores events and only supplies the package name and config
                    // for the fetch.
                    adManager.register(new IPluginListener() {
                        @Override
                        public void onPluginListener(int eventType, ClassLoader loader, Resources resources, Bundle bundle) {

                        }

                        @Override
                        public String packageName() {
                            return DPSdkInitHelper.getPackageName();
                        }

                        @Override
                        public Bundle config() {
                            return DPSdkInstance.buildConfig();
                        }
                    });
                }
            } else {
                LG.d("DPSdkInstance", "plugin mode or ad sdk version does not fulfill requirements");
            }
        }
    }

    /**
     * Example: a failure reported after an earlier success sets isInitSuccess back to false, and
     * the caller hears about it only if the listener was not already cleared.
     */
    public void notifyInitResult(boolean success, String msg) {
        initSuccess.set(success);
        LG.i("DPSdkInstance", "init result = " + success + ", msg = " + msg);
        if (this.initListener != null) {
            this.initListener.onInitComplete(success, msg);
        }
        this.initListener = null;
    }

    @Override
    public boolean isInitSuccess() {
        return initSuccess.get();
    }

    /**
     * False before initDp has stored a config.
     */
    public boolean isLiveEnabled() {
        return this.config != null && this.config.getLiveConfig() != null;
    }

    @Override
    public String packageName() {
        return DPSdkInitHelper.getPackageName();
    }

    @Override
    public Bundle config() {
        return buildConfig();
    }

    /**
     * Returns an empty bundle when the meta-data is missing or is not valid JSON. Otherwise
     * sdk_version is apiVersionCode with a dot between each character, so 123 gives 1.2.3,
     * plugin_version is fixed, and app_id is sInitSiteId, loaded on demand.
     */
    public static Bundle buildConfig() {
        Bundle bundle = new Bundle();
        String metaData = readMetaData(HostContext.getContext(), DPSdkInitHelper.getMetaDataName());
        if (metaData != null) {
            try {
                JSONObject json = new JSONObject(metaData);
                String versionCode = json.optString("apiVersionCode");
                // (?!^) matches every position except the start, so the split yields single
                // characters with no leading empty element.
                String[] versions = versionCode.split("(?!^)");
                bundle.putString("sdk_version", TextUtils.join(".", versions));
                bundle.putString("plugin_version", "0.0.0.0");
                if (TextUtils.isEmpty(DPSdkInitHelper.sInitSiteId)) {
                    // Uses the context and config name stored by the latest initDp.
                    DPSdkInitHelper.initId(DPSdkInstance.getInstance().context, DPSdkInstance.getInstance().configName);
                }
                bundle.putString("app_id", DPSdkInitHelper.sInitSiteId);
                LG.d("DPSdkInstance", "bundle = " + bundle);
            } catch (JSONException e) {
                LG.e("DPSdkInstance", "meta-data json parse failed: " + e.getMessage());
                e.printStackTrace();
            }

        }
        return bundle;
    }

    /**
     * The first successful lookup is cached in sAppInfo, so later reads see the meta-data as first
     * loaded. A failed lookup leaves the cache null and is retried on the next call, and values of
     * any type are returned through toString.
     */
    public static String readMetaData(Context context, String name) {
        if (context == null) {
            return null;
        }
        if (sAppInfo == null) {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            try {
                sAppInfo = packageManager.getApplicationInfo(
                        packageName, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (sAppInfo != null && sAppInfo.metaData != null) {
            Object value = sAppInfo.metaData.get(name);
            return value != null ? value.toString() : null;
        }
        return null;
    }
}
