/*
 * Loads the video plugin through the Zeus plugin framework, then starts the SDK implementation
 * inside it, tracking progress in an InitState machine. initDp reads the config asset via
 * DPSdkPluginHelper and then acts on mState. From INIT it registers sInstance with the plugin
 * registrar, which reports back through dispatchPluginEvent. On a success event the main thread
 * loads DPSdkImpl by reflection and calls its initDp, whose completion listener has been replaced
 * to reach notifyInitComplete. notifyInitComplete sets INITIALIZED or LOADED and passes the result
 * to every listener gathered by initDp calls.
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
import android.widget.Toast;

import com.bytedance.pangle.Zeus;
import com.bytedance.pangle.plugin.Plugin;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.DPSdkConfig.InitListener;
import com.bytedance.sdk.dp.IDPSdk;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.proguard.plugin.PluginDelegate;
import com.bytedance.sdk.dp.proguard.plugin.PluginRegistrar;
import com.bytedance.sdk.dp.proguard.plugin.PluginRegistrarFactory;
import com.bytedance.sdk.dp.utils.AppContext;
import com.bytedance.sdk.dp.utils.AssertHelper;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小视频插件加载与初始化
 *
 */
public class DPSdkPluginLoader extends ConnectivityManager.NetworkCallback implements IDPSdk, PluginDelegate {
    /**
     * Read and written by initDp, by the runnables posted from dispatchPluginEvent and by
     * notifyInitComplete; InitState lists the steps.
     */
    private InitState mState = InitState.INIT;
    /**
     * Plugin events are posted here, so state changes, reflection loading and listener callbacks
     * run on the main thread.
     */
    private @NonNull final
    Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Collects each caller's own listener; notifyInitComplete walks it in insertion order.
     */
    private @NonNull final
    List<DPSdkConfig.InitListener> mInitListeners = new ArrayList<>();
    /**
     * Set when the plugin reports success; stays null if reflection fails, which initSdkImpl
     * reports as a failed init.
     */
    public static @Nullable IDPSdk sSdkImpl;

    private Context mContext;
    private String mConfigName;
    private DPSdkConfig mConfig;
    private boolean mPluginInstalled;
    /**
     * Set just before registration so the finish event can report the elapsed milliseconds.
     */
    private long mLoadStartTime = -1;

    /**
     * True when the network was inactive at load start; onAvailable clears it once it has
     * triggered a fetch.
     */
    private boolean mNeedFetch = false;
    /**
     * Keeps the network callback to a single registration even when the load is started again
     * after a failure.
     */
    private boolean mNetworkCallbackRegistered = false;
    private ArrayList<DPSdkConfig.InitListener> mInitListenerList = new ArrayList<>();
    private static ApplicationInfo sAppInfo;

    /**
     * Registered with the plugin registrar as the delegate, and used by the static helpers.
     */
    public static final @NonNull
    DPSdkPluginLoader sInstance = new DPSdkPluginLoader();

    /**
     * The user listener is added before the switch, so a caller arriving during LOADING or
     * INITIALIZING is still told the result when the pending work finishes. In INITIALIZED that
     * listener is called directly here, and because it was also added to mInitListeners, later
     * completions notify it again.
     */
    @Override
    public void initDp(@NonNull Context context, @NonNull String configName, @NonNull DPSdkConfig config) {
        AssertHelper.throwNull(context, "context can not be null");
        AssertHelper.throwNull(configName, "configName can not be null");
        AssertHelper.throwNull(config, "DPSdkConfig can not be null");

        LG.DEBUG = config.isDebug();

        LG.d("DPSdkPlugin", "init: start");
        AppContext.init(context);

        DPSdkPluginHelper.initId(context, configName);
        DPSdkPluginHelper.initPluginInfo(context);

        // Both ids must be non-empty; otherwise initDp throws before any state changes.
        AssertHelper.throwFalse(!TextUtils.isEmpty(DPSdkPluginHelper.sInitAppId) &&
                !TextUtils.isEmpty(DPSdkPluginHelper.sInitSiteId), "config file parse error");

        InitListener userInitListener = config.getInitListener();
        if (userInitListener != null) {
            mInitListeners.add(userInitListener);
        }
        LG.d("pacakgeName = " + this.getPackageName());
        switch (mState) {
            case INIT:
                LG.d("DPSdkPlugin", "init: start loading plugin");
                // Must run after the user listener is saved above, because this overwrites it in
                // config with one that routes completion into notifyInitComplete.
                hookInitListener(config);
                startPluginLoad(context, configName, config);
                break;
            case LOADING:
                LG.d("DPSdkPlugin", "init: DPSdk plugin is loading, please wait");
                break;
            case LOADED:
                LG.d("DPSdkPlugin", "init: start initializing DPSdk");
                hookInitListener(config);
                initSdkImpl(context, configName, config);
                break;
            case INITIALIZING:
                LG.d("DPSdkPlugin", "init: DPSdk is initializing, please wait");
                break;
            case INITIALIZED:
                LG.d("DPSdkPlugin", "init: DPSdk has been initialized, no need to init");
                if (config.getInitListener() != null) {
                    config.getInitListener().onInitComplete(true);
                }
                break;
        }
    }

    /**
     * The plugin's DPSdkImpl calls this replacement listener when it finishes, so its result
     * updates mState and reaches all collected listeners.
     */
    private void hookInitListener(@NonNull DPSdkConfig config) {
        config.setInitListener(new InitListener() {
            @Override
            public void onInitComplete(boolean success) {
                notifyInitComplete(success);
            }
        });
    }

    /**
     * Stores the context, config name and config for the later initSdkImpl call made when the
     * plugin reports success.
     */
    private void startPluginLoad(@NonNull Context context, @NonNull String configName, @NonNull DPSdkConfig config) {
        mState = InitState.LOADING;
        mContext = context;
        mConfigName = configName;
        mConfig = config;

        // 当前网络不可用，需要注册一个监听网络的回调，等网络变化后可以触发联网获取插件包
        if (!NetworkUtils.isActive(context)) {
            mNeedFetch = true;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null && !mNetworkCallbackRegistered) {
            // An empty request matches any network, so onAvailable fires when any connection comes
            // up.
            NetworkRequest networkRequest = new NetworkRequest.Builder().build();
            connectivityManager.registerNetworkCallback(networkRequest, this);
            mNetworkCallbackRegistered = true;
        }
        prepareLoad();
    }

    /**
     * Records whether the plugin was already installed, which both the start and finish events
     * report, then registers sInstance. With no registrar the load cannot start, so the state goes
     * back to INIT and initDp throws.
     */
    private void prepareLoad() {
        mPluginInstalled = Zeus.isPluginInstalled(getPackageName());
        if (mPluginInstalled) { // 插件已下载安装
            LG.d("DPSdkPlugin", getPackageName() + " plugin has already installed");
        } else {
            LG.d("DPSdkPlugin", getPackageName() + " plugin has not installed yet");
        }
        PluginRegistrar pluginRegistrar = PluginRegistrarFactory.getRegistrar();
        if (pluginRegistrar != null) {
            DPSdkPluginReporter.getInstance().logEventRegisterStart(mPluginInstalled, "3.3.0.0");
            mLoadStartTime = SystemClock.elapsedRealtime();
            pluginRegistrar.register(sInstance);
        } else {
            // Returns to INIT, so a later initDp can start the load again.
            mState = InitState.INIT;
            throw new RuntimeException("TTAdSdk has not been initialized, please initialize DPSdk after that");
        }
    }


    /**
     * Event 1000 with a class loader is handled as load success, 1001 as failure and 1 as
     * progress; other codes are ignored. Both outcomes are handled in posted runnables.
     */
    @Override
    public void dispatchPluginEvent(final int eventType, final ClassLoader classloader, Resources resources, final Bundle bundle) {
        // plugin load success
        if (eventType == 1000 && classloader != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Plugin plugin = Zeus.getPlugin(getPackageName());
                    // With no plugin object the runnable returns, mState stays LOADING, and later
                    // initDp calls only log and wait.
                    if (plugin == null) {
                        return;
                    }
                    int pluginVersion = plugin.getVersion();
                    DPSdkPluginReporter.getInstance().logEventRegisterFinish(mPluginInstalled, "3.3.0.0",
                            DPSdkPluginReporter.VALUE_STATUS_SUCCESS, 0,
                            String.valueOf(pluginVersion), SystemClock.elapsedRealtime() - mLoadStartTime);
                    LG.d("DPSdkPlugin", "DPSdk plugin load success, plugin version = " + pluginVersion);
                    // Set before initSdkImpl, whose result then moves the state to INITIALIZED or
                    // LOADED through notifyInitComplete.
                    mState = InitState.INITIALIZING;
                    if (mConfig.isDebug()) {
                        Toast.makeText(mContext, "小视频插件加载成功，插件版本号为" + pluginVersion, Toast.LENGTH_LONG).show();
                    }
                    // On failure loadSdkImpl returns null, and initSdkImpl then reports false.
                    sSdkImpl = loadSdkImpl();
                    initSdkImpl(mContext, mConfigName, mConfig);
                }
            });
            // plugin load failed
        } else if (eventType == 1001) {
            LG.e("DPSdkPlugin", "plugin fetch and load failed");
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Stays -1 when there is no bundle or no "code" entry, and that value goes
                    // into the finish event.
                    int errCode = -1;
                    if (bundle != null) {
                        errCode = bundle.getInt("code", -1);
                    }
                    notifyInitComplete(false);
                    // Back to INIT after the listeners, so the next initDp starts a full load again.
                    mState = InitState.INIT;
                    if (DevInfo.sIsDebug) {
                        Toast.makeText(mContext, "小视频插件加载失败", Toast.LENGTH_LONG).show();
                    }
                    DPSdkPluginReporter.getInstance().logEventRegisterFinish(mPluginInstalled, "3.3.0.0",
                            DPSdkPluginReporter.VALUE_STATUS_FAIL, errCode, "",
                            SystemClock.elapsedRealtime() - mLoadStartTime);
                }
            });
            // plugin is loading
        } else if (eventType == 1) {
            LG.d("DPSdkPlugin", "plugin is loading...");
        }
    }

    /**
     * Takes the plugin's class loader, loads DPSdkImpl by name and calls its static getInstance.
     * Any exception, including one from a missing plugin, is logged and yields null.
     */
    private IDPSdk loadSdkImpl() {
        IDPSdk sdkImpl = null;
        try {
            ClassLoader classLoader = Zeus.getPlugin(getPackageName()).mClassLoader;
            Class<?> clazz = classLoader.loadClass("com.bytedance.sdk.dp.sdk_init.DPSdkImpl");
            Method method = clazz.getDeclaredMethod("getInstance");
            sdkImpl = (IDPSdk) method.invoke(null);
        } catch (Exception e) {
            LG.d("DPSdkPlugin", "DPSdkImpl class load failed");
            e.printStackTrace();
        }
        return sdkImpl;
    }

    /**
     * An impl that is already initialized is reported at once. Otherwise the impl's initDp runs
     * with config, whose listener must already be hooked so its completion reaches
     * notifyInitComplete.
     */
    private void initSdkImpl(Context context, String configName, DPSdkConfig config) {
        if (sSdkImpl == null) {
            LG.d("DPSdkPlugin", "DPSdk impl is null ");
            notifyInitComplete(false);
            return;
        }
        if (!sSdkImpl.isInitSuccess()) {
            sSdkImpl.initDp(context, configName, config);
        } else {
            notifyInitComplete(true);
        }
    }

    /**
     * A failure sets LOADED rather than INIT, so the next initDp skips the plugin load and only
     * retries initSdkImpl. For example, if the impl reports false, a second initDp goes straight
     * to initSdkImpl. The listener list is not cleared here, so each completion notifies every
     * listener added so far.
     */
    public void notifyInitComplete(boolean result) {
        if (result) {
            mState = InitState.INITIALIZED;
        } else {
            mState = InitState.LOADED;
        }
        for (InitListener listener : mInitListeners) {
            if (listener != null) {
                listener.onInitComplete(result);
            }
        }
    }

    @Override
    public boolean isInitSuccess() {
        // Only INITIALIZED counts; LOADED after a failed init gives false.
        return mState == InitState.INITIALIZED;
    }

    @Override
    public String getPackageName() {
        return DPSdkPluginHelper.sPackageName;
    }

    @Override
    public Bundle getConfig() {
        return buildPluginBundle();
    }

    /**
     * Fires for any network that becomes available. When a fetch is pending, it registers a
     * separate delegate that ignores events but shares the package name and config, which makes
     * the registrar fetch the plugin. mNeedFetch is cleared only when a registrar exists, so
     * without one the fetch waits for the next available network.
     */
    @Override
    public void onAvailable(@NonNull Network network) {
        super.onAvailable(network);
        LG.d("DPSdkPlugin", "network available");
        if (mNeedFetch) {
            LG.d("DPSdkPlugin", "need trigger plugin fetching");
            PluginRegistrar pluginRegistrar = PluginRegistrarFactory.getRegistrar();
            if (pluginRegistrar != null) {
                pluginRegistrar.register(new PluginDelegate() {
                    @Override
                    public void dispatchPluginEvent(int eventType, ClassLoader classLoader, Resources resources, Bundle bundle) {

                    }

                    @Override
                    public String getPackageName() {
                        return sInstance.getPackageName();
                    }

                    @Override
                    public Bundle getConfig() {
                        return buildPluginBundle();
                    }
                });
                mNeedFetch = false;
            }
        }
    }


    private static Bundle buildPluginBundle() {
        Bundle bundle = new Bundle();
        String dpSdkMeta = getMetaDataValue(AppContext.getContext(), DPSdkPluginHelper.sMetaDataName);
        if (dpSdkMeta != null) {
            try {
                String sdkVersion = new JSONObject(dpSdkMeta).optString("apiVersionCode");
                bundle.putString("sdk_version", TextUtils.join(".", sdkVersion.split("(?!^)")));
                bundle.putString("plugin_version", "3.2.0.0");
                bundle.putString("app_id", DPSdkPluginHelper.sInitSiteId);
                LG.d("DPSdkPlugin", "bundle = " + bundle);
            } catch (JSONException e) {
            }
        }

        return bundle;
    }

    /**
     * Caches ApplicationInfo in sAppInfo after the first successful lookup; a failed lookup leaves
     * it null, so the next call tries again. A value of any type comes back through toString. A
     * null context, missing meta-data or missing key gives null.
     */
    public static String getMetaDataValue(Context context, String key) {
        if (context == null) {
            return null;
        }
        if (sAppInfo == null) {
            PackageManager pm = context.getPackageManager();
            String preName = context.getPackageName();
            // 获取程序的信息
            try {
                sAppInfo = pm.getApplicationInfo(preName, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (null != sAppInfo && sAppInfo.metaData != null) {
            Object value = sAppInfo.metaData.get(key);
            return value != null ? value.toString() : null;
        }
        return null;
    }

    /**
     * Static access to the singleton's package name, used by DPSdkPluginHelper.getPackageName.
     */
    public static String getDefaultPackageName() {
        return sInstance.getPackageName();
    }

    /**
     * 插件加载/初始化状态
     */
    public enum InitState {
        INIT,           // 初始状态
        LOADING,        // 插件加载过程中
        LOADED,         // 插件加载完成，未初始化
        INITIALIZING,   // 插件初始化过程中
        INITIALIZED     // 插件初始化完成
    }
}
