/*
 * Brings up the SDK through a plugin and implements the same init interface that DPSdk forwards
 * to. initDp validates the config and keeps the caller's listener. On the first pass it registers
 * this singleton with the ad manager as a plugin listener and with the system as a network
 * callback. Plugin events are posted to the main thread. A successful load reflectively obtains
 * the plugin's implementation into impl and calls its initDp with a config whose listener was
 * replaced by a wrapper around notifyInitComplete. notifyInitComplete sets the state and fans the
 * result out to every stored listener.
 */
package com.bytedance.sdk.dp.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.pangle.Zeus;
import com.bytedance.pangle.plugin.Plugin;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.IDPSdk;
import com.bytedance.sdk.dp.ad.AdManagerAdpater;
import com.bytedance.sdk.dp.ad.AdSdkAdapter;
import com.bytedance.sdk.dp.ad.IPluginListener;
import com.bytedance.sdk.dp.core.DevInfo;
import com.alralin.nounsdk.api.utils.AssertHelper;
import com.bytedance.sdk.dp.utils.ContextHolder;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 插件管理
 */
public class DPSdkPluginManager extends ConnectivityManager.NetworkCallback implements IDPSdk, IPluginListener {

    /**
     * The plugin's implementation, separate from this manager. It stays null until the plugin
     * loads, and also when the reflective lookup fails.
     */
    @Nullable
    public static IDPSdk impl;
    /**
     * Set only when the network was inactive at load time. onAvailable then re-registers with the
     * ad manager once and clears it.
     */
    private boolean needPluginFetch = false;
    /**
     * INIT -> LOADING (loadPlugin) -> INITIALIZING (plugin loaded) -> INITIALIZED on success. A
     * plugin fetch failure returns to INIT; any other reported failure sets LOADED.
     */
    private InitState state = InitState.INIT;
    /**
     * Caller listeners in registration order. All of them are notified on each result, including
     * ones added after initialization finished.
     */
    private final List<DPSdkConfig.InitListener> initListeners = new ArrayList<>();
    private ArrayList<DPSdkConfig.InitListener> pendingInitListeners = new ArrayList<>();
    /**
     * Plugin events may arrive on any thread; posting here keeps state changes and impl
     * initialization on the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The instance registered with the ad manager and the ConnectivityManager, and the one DPSdk
     * forwards to.
     */
    @NonNull
    public static final DPSdkPluginManager instance = new DPSdkPluginManager();
    /**
     * Whether the plugin was already installed when registration began. It is sent with both the
     * register-start and register-finish log events.
     */
    private boolean pluginInstalled;
    /**
     * The elapsedRealtime value at registration. Finish events log the elapsed milliseconds since
     * then; it is -1 before any registration.
     */
    private long registerStartTime = -1L;
    private Context context;
    private String configName;
    private DPSdkConfig config;

    @Override
    public void initDp(@NonNull Context context, @NonNull String configName, @NonNull DPSdkConfig config) {
        AssertHelper.throwNull(context, "context can not be null");
        AssertHelper.throwNull(configName, "configName can not be null");
        AssertHelper.throwNull(config, "DPSdkConfig can not be null");

        LG.DEBUG = config.isDebug();
        LG.d("DPSdkPlugin", "init: start");

        ContextHolder.init(context);
        DPSdkPluginHelper.initId(context, configName);
        DPSdkPluginHelper.initPluginInfo(context);
        // Init fails unless the config file produced a non-empty app id and site id.
        AssertHelper.throwFalse(!TextUtils.isEmpty(DPSdkPluginHelper.sInitAppId) &&
                !TextUtils.isEmpty(DPSdkPluginHelper.sInitSiteId), "config file parse error");

        // Read before registerInitCallback overwrites the config's listener, so the caller's
        // listener survives in initListeners while the config carries the wrapper.
        DPSdkConfig.InitListener initListener = config.getInitListener();
        if (initListener != null) {
            initListeners.add(initListener);
        }

        LG.d("pacakgeName = " + packageName());
        switch (state) {
            case INIT:
                LG.d("DPSdkPlugin", "init: start loading plugin");
                registerInitCallback(config);
                loadPlugin(context, configName, config);
                break;
            // The listener added above is notified when the in-flight load reports its result.
            case LOADING:
                LG.d("DPSdkPlugin", "init: DPSdk plugin is loading, please wait");
                break;
            // The plugin is already loaded but initialization failed, so this retries initImpl
            // without reloading. A new wrapper is set because this config may be a different
            // object.
            case LOADED:
                LG.d("DPSdkPlugin", "init: start initializing DPSdk");
                registerInitCallback(config);
                initImpl(context, configName, config);
                break;
            case INITIALIZING:
                LG.d("DPSdkPlugin", "init: DPSdk is initializing, please wait");
                break;
            case INITIALIZED:
                LG.d("DPSdkPlugin", "init: DPSdk has been initialized, no need to init");
                // Notified at once, and the listener also stays in the list for any later
                // notification.
                if (initListener != null) {
                    initListener.onInitComplete(true);
                }
                break;
            default:
                break;
        }

    }

    private void registerInitCallback(@NonNull DPSdkConfig config) {
        config.setInitListener(new DPSdkConfig.InitListener() {
            @Override
            public void onInitComplete(boolean success) {
                notifyInitComplete(success);
            }
        });
    }

    private void loadPlugin(@NonNull Context context, @NonNull String configName, @NonNull DPSdkConfig config) {
        state = InitState.LOADING;
        this.context = context;
        this.configName = configName;
        this.config = config;

        // needPluginFetch depends on connectivity, but the network callback below is registered
        // either way.
        if (!NetworkUtils.isActive(context)) {
            needPluginFetch = true;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // resetForReload unregisters this callback; the next pass through INIT registers it
            // again.
            cm.registerNetworkCallback(new NetworkRequest.Builder().build(), this);
        }
        registerWithAdManager();
    }

    private void registerWithAdManager() {
        pluginInstalled = Zeus.isPluginInstalled(packageName());
        if (pluginInstalled) {
            LG.d("DPSdkPlugin", packageName() + " plugin has already installed");
        } else {
            LG.d("DPSdkPlugin", packageName() + " plugin has not installed yet");
        }
        // Without the ad manager nothing can deliver plugin events, so the state is reset before
        // throwing. A retry after the ad SDK initializes then starts again from INIT.
        AdManagerAdpater adManager = AdSdkAdapter.getAdManager();
        if (adManager != null) {
            DPSdkPluginReporter.getInstance().logEventRegisterStart(pluginInstalled, "3.3.0.5");
            registerStartTime = SystemClock.elapsedRealtime();
            adManager.register(DPSdkPluginManager.instance);
        } else {
            resetForReload();
            throw new RuntimeException("TTAdSdk has not been initialized, please initialize DPSdk after that");
        }
    }

    @Override
    public void onPluginListener(final int event, final ClassLoader classLoader, Resources resources, final Bundle bundle) {
        // Event 1000 counts as success only with a non-null class loader. A 1000 event without one
        // matches no branch and is ignored.
        if (event == 1000 && classLoader != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Plugin plugin = Zeus.getPlugin(packageName());
                    // Returning here leaves the state at LOADING and notifies no listener.
                    if (plugin == null) {
                        return;
                    }
                    int pluginVersion = plugin.getVersion();
                    DPSdkPluginReporter.getInstance().logEventRegisterFinish(pluginInstalled, "3.3.0.5", 1, 0, String.valueOf(pluginVersion), SystemClock.elapsedRealtime() - registerStartTime);
                    LG.d("DPSdkPlugin", "DPSdk plugin load success, plugin version = " + pluginVersion);

                    // Set before initImpl, so an initDp call made while the implementation
                    // initializes only adds its listener.
                    state = InitState.INITIALIZING;

                    if (config.isDebug()) {
                    }
                    impl = loadDPSdkImpl();
                    initImpl(context, configName, config);
                }
            });
        } else if (event == 1001) {
            LG.e("DPSdkPlugin", "plugin fetch and load failed");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    int errorCode = -1;
                    if (bundle != null) {
                        // Stays -1 when the bundle is missing or has no "code" entry.
                        errorCode = bundle.getInt("code", -1);
                    }
                    // Listeners run while the state is LOADED. resetForReload then moves it to
                    // INIT, so only an initDp made after this runnable reloads the plugin.
                    notifyInitComplete(false);
                    resetForReload();
                    if (DevInfo.sIsDebug) {
                    }
                    DPSdkPluginReporter.getInstance().logEventRegisterFinish(pluginInstalled, "3.3.0.5", 0, errorCode, "", SystemClock.elapsedRealtime() - registerStartTime);
                }
            });
        } else if (event == 1) {
            LG.d("DPSdkPlugin", "plugin is loading...");
        }
    }

    private IDPSdk loadDPSdkImpl() {
        try {
            // Any failure in the chain, including a null plugin or a missing class or method, is
            // caught and yields null. initImpl then reports a failed init.
            return (IDPSdk) Zeus.getPlugin(packageName())
                    .mClassLoader
                    .loadClass("com.bytedance.sdk.dp.sdk_init.DPSdkImpl")
                    .getDeclaredMethod("getInstance")
                    .invoke(null);
        } catch (Exception e) {
            LG.d("DPSdkPlugin", "DPSdkImpl class load failed");
            e.printStackTrace();
            return null;
        }
    }

    private void initImpl(Context context, String configName, DPSdkConfig config) {
        // Reached with a null impl from the LOADED branch when the earlier reflective lookup
        // failed, so every retry fails the same way.
        if (impl == null) {
            LG.d("DPSdkPlugin", "DPSdk impl is null ");
            notifyInitComplete(false);
            return;
        }
        // config now carries the wrapper listener. If the implementation reports through it, the
        // result reaches notifyInitComplete.
        if (!impl.isInitSuccess()) {
            impl.initDp(context, configName, config);
        } else {
            notifyInitComplete(true);
        }
    }


    @Override
    public void onAvailable(@NonNull Network network) {
        super.onAvailable(network);
        LG.d("DPSdkPlugin", "network available");
        // The extra listener's event callback does nothing; results still arrive only through this
        // instance's own registration. Its package name and config bundle match this instance's.
        if (needPluginFetch) {
            LG.d("DPSdkPlugin", "need trigger plugin fetching");
            AdManagerAdpater adManager = AdSdkAdapter.getAdManager();
            if (adManager != null) {
                adManager.register(new IPluginListener() {
                    @Override
                    public void onPluginListener(int eventType, ClassLoader classLoader, Resources resources, Bundle bundle) {

                    }

                    @Override
                    public String packageName() {
                        return DPSdkPluginManager.instance.packageName();
                    }

                    @Override
                    public Bundle config() {
                        return buildConfigBundle();
                    }
                });
                // Cleared only after a successful re-registration. Without an ad manager, the next
                // network availability tries again.
                needPluginFetch = false;
            }
        }
    }

    /** Back to INIT with the network callback released, so a later initDp registers it again and reloads the plugin. */
    private void resetForReload() {
        state = InitState.INIT;
        // Uses the context stored by loadPlugin; both callers run only after loadPlugin has set
        // it.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            cm.unregisterNetworkCallback(this);
        }
    }

    /**
     * State is updated before listeners run, so isInitSuccess inside a callback reflects this
     * result. After a failure other than a plugin fetch failure, the next initDp goes to initImpl
     * instead of reloading.
     */
    public void notifyInitComplete(boolean success) {
        if (success) {
            state = InitState.INITIALIZED;
        } else {
            state = InitState.LOADED;
        }
        // The wrapper set by registerInitCallback is not in this list, so calling it leads here
        // once and not recursively through the list.
        for (DPSdkConfig.InitListener listener : initListeners) {
            if (listener != null) {
                listener.onInitComplete(success);
            }
        }
    }

    @Override
    public boolean isInitSuccess() {
        return state == InitState.INITIALIZED;
    }

    public static String getPluginPackageName() {
        return instance.packageName();
    }

    @Override
    public String packageName() {
        return DPSdkPluginHelper.sPackageName;
    }

    @Override
    public Bundle config() {
        return buildConfigBundle();
    }

    private static Bundle buildConfigBundle() {
        Bundle bundle = new Bundle();
        // If the meta-data entry is missing or is not valid JSON, the bundle is returned empty.
        String sdkMetaData = readMetaData(ContextHolder.getContext(), DPSdkPluginHelper.sMetaDataName);
        if (sdkMetaData != null) {
            try {
                JSONObject jsonObject = new JSONObject(sdkMetaData);
                // optString yields "" when the key is absent. Splitting "" gives a single empty
                // string, so sdk_version becomes "". Multi-digit parts also get split: "33010"
                // becomes "3.3.0.1.0".
                String apiCode = jsonObject.optString("apiVersionCode");
                // insert a dot between every character, e.g. "3305" -> "3.3.0.5"
                String apiVersionCode = TextUtils.join(".", apiCode.split("(?!^)"));

                bundle.putString("sdk_version", apiVersionCode);
                bundle.putString("plugin_version", "3.3.0.5");
                // Sends the site id from the config file, not the app id, under the "app_id" key.
                bundle.putString("app_id", DPSdkPluginHelper.sInitSiteId);
                LG.d("DPSdkPlugin", "bundle = " + bundle);
            } catch (JSONException ignore) {
            }
        }
        return bundle;
    }

    private static ApplicationInfo cachedAppInfo;

    public static String readMetaData(Context context, String metaDataName) {
        if (null == context) return null;
        // Cached for the process after the first success. If the lookup throws, the cache stays
        // null and the next call tries again.
        if (null == cachedAppInfo) {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            try {
                cachedAppInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (cachedAppInfo != null && cachedAppInfo.metaData != null) {
            Object o = cachedAppInfo.metaData.get(metaDataName);
            if (o != null) {
                // Meta-data values may be numbers or booleans as well as strings, so toString is
                // used instead of a cast.
                return o.toString();
            }
        }
        return null;
    }


    /**
     * LOADED means the plugin loaded but initialization did not succeed, so initDp retries
     * initImpl instead of loading the plugin again.
     */
    public enum InitState {
        INIT,
        LOADING,
        LOADED,
        INITIALIZING,
        INITIALIZED
    }
}
