/*
 * Starts the content SDK, either directly or after a plugin is delivered through the host ad
 * manager, and hands one init result to the caller's listener. initDp stores the context, name and
 * config, moves the caller's listener aside and installs an internal listener on the config. The
 * implementation class is then loaded by name through reflection and its getInstance singleton is
 * asked to init with that config. Its completion returns through mResultListener into
 * onDPSdkInitResult, which records the outcome in a static flag and notifies the caller. Plugin
 * load events and network availability arrive through callbacks on this singleton, and config()
 * builds the Bundle the ad manager reads from app meta-data.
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
import com.bytedance.sdk.dp.utils.AssertHelper;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.h;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DPSdk 实例
 */
public class DPSdkInstance extends ConnectivityManager.NetworkCallback implements IDPSdk, IPluginListener {

    private static final String TAG = "DPSdkInstance";

    /**
     * Loaded by reflection in getDPSdkImpl; the class must declare a static no-argument
     * getInstance whose result is an IDPSdk.
     */
    public static final String DPSDKIMPL_CLASS_NAME = "com.bytedance.sdk.dp.sdk_init.DPSdkImpl";

    // 插件加载成功
    public static final int STATUS_PLUGIN_LOAD_SUCCESS = 1000;
    // 插件加载失败
    public static final int STATUS_PLUGIN_LOAD_FAILED = 1001;

    // 插件更新事件
    public static final int EVENT_TYPE_PLUGIN_UPDATE = 1;

    private ArrayList<DPSdkConfig.InitListener> mListeners = new ArrayList<>();

    /**
     * Bound to the main looper, so plugin callbacks are posted here and impl init and listener
     * calls run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by initializeDPSdk, and null when the reflective load failed.
     */
    @Nullable
    public static IDPSdk mDPSdkImpl;

    public static long sStartInitTime = 0;
    /**
     * Start of the plugin path timing; each register-finish event reports elapsed time since it,
     * and it stays -1 until initDp runs.
     */
    private long mStartTime = -1;
    /**
     * Whether the plugin was already installed when loadAndFetchPlugin ran; sent with both start
     * and finish events.
     */
    private boolean mInstalled;
    /**
     * Filled by the first successful lookup in getMetaDataInApp; if the lookup fails it stays null
     * and the next call tries again.
     */
    private static ApplicationInfo applicationInfoCache;

    private Context mContext;
    private String mConfigName;
    private DPSdkConfig mConfig;
    private DPSdkConfig.InitListener mOutInitListener;
    // The caller's listener as last taken from a config, kept for a retry with that same config.
    private DPSdkConfig.InitListener mCallerListener;
    /**
     * Put on the config so the impl's result reaches onDPSdkInitResult instead of the caller's
     * listener directly.
     */
    private final DPSdkConfig.InitListener mResultListener = new DPSdkConfig.InitListener() {
        @Override
        public void onInitComplete(boolean success) {
            onDPSdkInitResult(success);
        }
    };
    /**
     * Set when init starts offline; onAvailable clears it, so only the first available network
     * after that re-registers.
     */
    private boolean mIsNeedTriggerFetch = false;

    /**
     * Holds the last reported outcome; a later failure sets it back to false even after an earlier
     * success.
     */
    private static AtomicBoolean sInit = new AtomicBoolean(false); //是否初始化成功

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, guarded by class
     * initialization.
     */
    private static class Holder {
        private static final DPSdkInstance INSTANCE = new DPSdkInstance();
    }

    public static DPSdkInstance getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void initDp(@NonNull Context context, @NonNull String configName, @NonNull DPSdkConfig config) {
        sStartInitTime = SystemClock.elapsedRealtime();
        AssertHelper.throwNull(context, "context can not be null");
        AssertHelper.throwNull(configName, "configName can not be null");
        AssertHelper.throwNull(config, "DPSdkConfig can not be null");

        mContext = context;
        mConfigName = configName;
        mConfig = config;
        // On a repeat call with the same config its listener is already mResultListener; without
        // this check mCallerListener would become mResultListener and onDPSdkInitResult would call
        // itself until the stack overflowed.
        if (config.getInitListener() != mResultListener) {
            mCallerListener = config.getInitListener();
        }
        // Reset on every call, so each initDp can deliver one result to the caller;
        // onDPSdkInitResult clears it after use.
        mOutInitListener = mCallerListener; //获取外部传过来的初始化回调
        mConfig.setInitListener(mResultListener);
        LG.DEBUG = config.isDebug();
        LG.d(TAG, "init: start");
        h.a(context);
        mStartTime = SystemClock.elapsedRealtime();
        // isPluginMode returns false, so the else branch runs and the impl comes from this class's
        // own loader.
        if (DPSdkInstance.isPluginMode()) { //如果插件
            DPSdkPluginHelper.initPluginInfo(context);
            initDpInternal();
        } else {
            initializeDPSdk();
        }
    }

    private void initDpInternal() {
        // Must be set before the callback is registered, since onAvailable reads it.
        if (!NetworkUtils.isActive(mContext)) {      // 网络不可用时，等网络恢复后再主动拉起插件
            mIsNeedTriggerFetch = true;
        }

        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            cm.registerNetworkCallback(new NetworkRequest.Builder().build(), this);
        }

        loadAndFetchPlugin(); //插件
    }

    private void loadAndFetchPlugin() {
        // Read before registering so the start and finish events report whether the plugin existed
        // beforehand.
        mInstalled = Zeus.isPluginInstalled(packageName());
        if (mInstalled) {
            LG.d(TAG, packageName() + " plugin has already installed");
        } else {
            LG.d(TAG, packageName() + " plugin has not installed yet");
        }

        //向宿主 AdManager 注册插件监听
        AdManagerAdpater adManagerAdpater = AdSdkAdapter.getAdManager();
        if (null != adManagerAdpater) {
            DPSdkPluginReporter.getInstance().logEventRegisterStart(mInstalled, "3.6.0.1");
            // The ad manager receives this singleton and can call packageName(), config() and
            // onPluginListener on it.
            adManagerAdpater.register(getInstance());
        } else {
            // Without an ad manager initDp fails with an unchecked exception and no result reaches
            // the listener.
            throw new RuntimeException("TTAdSdk has not been initialized, please initialize DPSdk after that");
        }
    }

    @Override
    public void onPluginListener(int type, ClassLoader classLoader, Resources resources, Bundle bundle) {
        // A success event with a null class loader matches none of the branches and is ignored.
        if (type == STATUS_PLUGIN_LOAD_SUCCESS && classLoader != null) { // 插件加载成功后初始化 DPSdkImpl
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Fetched again on the main thread; if null, the runnable returns without
                    // reporting any result.
                    Plugin plugin = Zeus.getPlugin(packageName()); // Plugin 里面包含了此插件的类加载器
                    if (plugin == null) {
                        return;
                    }
                    int plVersionCode = plugin.getVersion(); // 插件版本
                    DPSdkPluginReporter.getInstance().logEventRegisterFinish(mInstalled, "3.6.0.1",
                            1, 0, String.valueOf(plVersionCode), SystemClock.elapsedRealtime() - mStartTime);
                    LG.d(TAG, "DPSdk plugin load success, plugin version = " + plVersionCode);
                    initializeDPSdk();
                }
            });
        } else if (type == STATUS_PLUGIN_LOAD_FAILED) {
            LG.e(TAG, "plugin fetch and load failed");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Stays -1 when the bundle is missing or has no "code" entry.
                    int code = -1;
                    if (bundle != null) {
                        code = bundle.getInt("code", -1);
                    }
                    onDPSdkInitResult(false);
                    DPSdkPluginReporter.getInstance().logEventRegisterFinish(mInstalled, "3.6.0.1",
                            0, code, "", SystemClock.elapsedRealtime() - mStartTime);
                }
            });
        } else if (type == EVENT_TYPE_PLUGIN_UPDATE) {
            LG.d(TAG, "plugin is loading...");
        }
    }

    /**
     * Returns null on any reflective failure (class absent, no getInstance, wrong type) after
     * reporting false; initializeDPSdk then reports false again, but the caller's listener was
     * already cleared, so it hears once.
     */
    private IDPSdk getDPSdkImpl() {
        IDPSdk dpSdkImpl = null;
        ClassLoader classLoader = getDPSdkClassLoader();
        try {
            Class<?> clazz = classLoader.loadClass(DPSdkInstance.DPSDKIMPL_CLASS_NAME);
            Method method = clazz.getDeclaredMethod("getInstance");
            // getInstance is static, so the receiver is null.
            Object instance = method.invoke(null); //通过单例方法获取实例
            dpSdkImpl = (IDPSdk) instance;
        } catch (Exception e) {
            LG.d(TAG, "DPSdkImpl class load failed");
            onDPSdkInitResult(false);
            e.printStackTrace();
        }
        return dpSdkImpl;
    }

    /**
     * Plugin mode uses the loader of the plugin found by package name; otherwise the loader of
     * this class, so the impl must sit on the same classpath.
     */
    public static ClassLoader getDPSdkClassLoader() {
        ClassLoader classLoader = null;
        if (isPluginMode()) {
            // 根据包名拿到插件信息类
            Plugin plugin = Zeus.getPlugin(DPSdkPluginHelper.getPackageName());
            classLoader = plugin.mClassLoader;
        } else {
            classLoader = getInstance().getClass().getClassLoader();
        }
        return classLoader;
    }

    private static boolean isLoadPlugin() {
        return false;
    }

    /**
     * Returns false, so every branch that checks it takes the non-plugin path.
     */
    public static boolean isPluginMode() {
        return false;
    }

    /**
     * An impl that already reports success yields true at once without init; otherwise the stored
     * config carries mResultListener, so completion comes back to onDPSdkInitResult.
     */
    private void initializeDPSdk() {
        mDPSdkImpl = getDPSdkImpl();
        if (mDPSdkImpl == null) {
            LG.d(TAG, "DPSdk impl is null ");
            onDPSdkInitResult(false);
            return;
        }
        if (!mDPSdkImpl.isInitSuccess()) {
            mDPSdkImpl.initDp(mContext, mConfigName, mConfig);
        } else {
            onDPSdkInitResult(true);
        }
    }

    @Override
    public void onAvailable(@NonNull Network network) {
        // Called for each network that becomes available.
        super.onAvailable(network);
        LG.d(TAG, "network available");

        if (mIsNeedTriggerFetch) {
            LG.d(TAG, "need trigger plugin fetching");
            mIsNeedTriggerFetch = false;

            // 通知广告插件再次拉起
            AdManagerAdpater adManagerAdpater = AdSdkAdapter.getAdManager();
            if (null != adManagerAdpater) {
                // Re-registering prompts the ad manager to fetch again; this listener's event
                // callback is empty, so any events given to it are dropped.
                adManagerAdpater.register(new IPluginListener() {
                    @Override
                    public void onPluginListener(int eventType, ClassLoader classLoader, Resources resources, Bundle bundle) {

                    }

                    @Override
                    public String packageName() {
                        return DPSdkPluginHelper.getPackageName();
                    }

                    @Override
                    public Bundle config() {
                        return DPSdkInstance.getConfig();
                    }
                });
            }
        }
    }

    /**
     * Records the result each time but calls the caller's listener once per initDp, because it is
     * cleared afterwards; later results only update sInit.
     */
    public void onDPSdkInitResult(boolean result) {
        if (result) {
            sInit.set(true); //初始化成功
        } else {
            sInit.set(false);
        }
        if (mOutInitListener != null) {
            mOutInitListener.onInitComplete(result);
        }
        mOutInitListener = null;
    }

    @Override
    public boolean isInitSuccess() {
        return sInit.get();
    }

    @Override
    public String packageName() {
        return DPSdkPluginHelper.getPackageName();
    }

    @Override
    public Bundle config() {
        return DPSdkInstance.getConfig();
    }

    /**
     * Example: an apiVersionCode of "123" splits with "(?!^)" into "1","2","3" and joins as
     * "1.2.3" under sdk_version.
     */
    private static Bundle getConfig() {
        Bundle bundle = new Bundle();
        String metaDataName = DPSdkPluginHelper.getMetaDataName();
        String metaData = getMetaDataInApp(h.getContext(), metaDataName);

        if (metaData != null) {

            try {
                // Only this constructor can throw here, so malformed meta-data yields an empty
                // Bundle; missing meta-data does too.
                JSONObject metaDataJson = new JSONObject(metaData);
                // 将版本号的每个字符用 "." 连接
                String combinedVersionCode = TextUtils.join(".",
                        metaDataJson.optString("apiVersionCode").split("(?!^)"));

                bundle.putString("sdk_version", combinedVersionCode);
                // Same fixed version string that the register events report.
                bundle.putString("plugin_version", "3.6.0.1");

                bundle.putString("app_id", DPSdkPluginHelper.sInitSiteId);
                LG.d(TAG, "bundle = " + bundle);

            } catch (JSONException e) {

            }
        }

        return bundle;
    }

    /**
     * 快速获取 MetaData 中的数据
     *
     * @param context     上下文
     * @param metaDataKey 需要获取的数据key值
     * @return 返回获取到的数据
     */
    public static String getMetaDataInApp(Context context, String metaDataKey) {
        // A null context returns null without touching the cache.
        if (context == null) {
            return null;
        }
        if (applicationInfoCache == null) {
            PackageManager packageManager = context.getPackageManager();
            String applicationName = context.getPackageName();
            try {
                applicationInfoCache = packageManager.getApplicationInfo(
                        applicationName,
                        PackageManager.GET_META_DATA
                );
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (applicationInfoCache != null && applicationInfoCache.metaData != null) {
            Object data = applicationInfoCache.metaData.get(metaDataKey);
            // Values are returned through toString, so numeric meta-data comes back as text.
            return data != null ? data.toString() : null;
        }

        return null;
    }

    /**
     * Static form of packageName(), giving the same helper value.
     */
    public static String getPackageName() {
        return DPSdkPluginHelper.getPackageName();
    }

}
