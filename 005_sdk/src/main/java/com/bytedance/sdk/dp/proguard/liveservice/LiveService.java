/*
 * Coordinates loading of the live plugin and reports the outcome to listeners. init registers this
 * object as a network callback, records whether the plugin is preinstalled and calls loadPlugin.
 * loadPlugin answers at once when live is disabled or already available; otherwise it queues the
 * listener and calls tryLoadPlugin. tryLoadPlugin checks the network, the retry limit and the ad
 * manager, then registers this object as an IPluginListener. onPluginListener handles load results
 * on the handler; on success, initPlugin hands the class loader to LiveHolder, whose callback sets
 * liveAvailable and fans out through onLiveInitResult.
 */
package com.bytedance.sdk.dp.proguard.liveservice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.android.live.base.api.ILiveInitCallback;
import com.bytedance.android.openliveplugin.LivePluginHelper;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.ILiveListener;
import com.bytedance.sdk.dp.ad.AdManagerAdpater;
import com.bytedance.sdk.dp.ad.AdSdkAdapter;
import com.bytedance.sdk.dp.ad.IPluginListener;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.live.vod.TTLiveHelper;
import com.bytedance.sdk.dp.proguard.adconfig.AdConfigManager;
import com.bytedance.sdk.dp.proguard.live.LiveHolder;
import com.bytedance.sdk.dp.proguard.live.LivePluginSetup;
import com.bytedance.sdk.dp.proguard.liveevent.LiveEventReporter;
import com.bytedance.sdk.dp.proguard.liveevent.LiveLogReporter;
import com.bytedance.sdk.dp.proguard.util.PluginConfigReader;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.ZeusUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extending NetworkCallback lets init register this same object for network availability events.
 */
public final class LiveService extends ConnectivityManager.NetworkCallback implements ILiveListener,
        IPluginListener {
    private static final String TAG = "LiveService";
    private static final String PACKAGE_NAME = "com.byted.live.lite";
    private static final String SDK_VERSION_NAME = "4.5.0.1";
    private static final String UI_VERSION = "0.0.0.0";
    private static final String LOAD_ERROR_KEY = "code";
    private static final String KEY_SDK_VERSION = "sdk_version";
    private static final String KEY_PLUGIN_VERSION = "plugin_version";
    private static final String KEY_APP_ID = "app_id";
    /**
     * Caps register attempts in tryLoadPlugin; tryCount lives only in memory, so the cap applies
     * per process.
     */
    private static final int MAX_TRY_COUNT = 5;

    @NonNull
    public static final LiveService instance;
    /**
     * Filled by the static initializer so that unregisterNetwork and config have a context before
     * init runs; init replaces it.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    static {
        appContext = InnerManager.getContext();
        instance = new LiveService();
    }

    /**
     * Becomes true only through the LiveHolder result in initPlugin or the e-commerce init
     * listener in init.
     */
    private boolean liveAvailable = false;
    private boolean liveEnabled = true;
    private boolean pluginLoaded = false;
    /**
     * True from register until a failure result or initPlugin; while it is set, tryLoadPlugin
     * returns without doing anything.
     */
    private boolean pluginLoading = false;
    private int tryCount;
    /**
     * Listeners are held weakly so that waiting for the plugin does not keep callers alive;
     * cleared references are skipped when notifying.
     */
    private ArrayList<WeakReference<ILiveListener>> listeners = new ArrayList<>();
    private Handler handler;
    private boolean retryOnNetwork = false;
    /**
     * The source of the latest loadPlugin call that passed the enabled check, used in load reports
     * and in the network retry.
     */
    private String source = "";
    private long loadStartTime;
    private boolean pluginPreinstalled = false;

    private LiveService() {
    }

    public boolean isLiveAvailable() {
        return liveAvailable;
    }

    public boolean isPluginAbsent() {
        return !ZeusUtils.isPluginInstalled(PACKAGE_NAME);
    }

    public void setPersonalRecommend(boolean need) {
        LiveHolder.instance.setPersonalRecommend(need);
    }

    public void init(@NonNull Context context) {
        if (DevInfo.sLiveConfig != null) {
            LivePluginSetup.init();
            appContext = context;
            // onAvailable and onPluginListener post to this handler, so they rely on init having
            // run first.
            handler = new Handler(context.getMainLooper());
            NetworkRequest request = new NetworkRequest.Builder().build();
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                try {
                    // Unregistering first keeps repeated init calls from registering this callback
                    // twice; the error thrown when it was not yet registered is caught below.
                    unregisterNetwork();
                    // From API 26 callbacks are delivered on the handler's main looper; on older
                    // versions they arrive on the default callback thread, which is why
                    // onAvailable still posts to the handler.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        connectivityManager.registerNetworkCallback(request, this, handler);
                    } else {
                        connectivityManager.registerNetworkCallback(request, this);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            LG.d(TAG, "init live");
            pluginPreinstalled = ZeusUtils.isPluginInstalled(PACKAGE_NAME);
            if (pluginPreinstalled) {
                LG.d(TAG, "zeus already installed plugin");
                LiveLogReporter.instance.reportInstalled(true);
            } else {
                LiveLogReporter.instance.reportInstalled(false);
            }
            // load plugin
            loadPlugin(null, "init");
            DPSdkConfig.LiveConfig config = DevInfo.sLiveConfig;
            if (config.isECommerceChannel) {
                // For the e-commerce channel, availability comes from the plugin helper's init
                // listener: whether a live room service exists sets liveAvailable and drives
                // onLiveInitResult.
                LivePluginHelper.addInitListener(new ILiveInitCallback() {
                    @Override
                    public void onLiveInitFinish() {
                        boolean available = LivePluginHelper.getLiveRoomService() != null;
                        instance.onLiveInitResult(liveAvailable = available);
                    }
                });
            }
        } else {
            // With no live config, every later loadPlugin call answers false at once.
            liveEnabled = false;
            LG.d(TAG, "developer did not choose live! What a pity...");
        }
    }

    public void unregisterNetwork() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                connectivityManager.unregisterNetworkCallback(this);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAvailable(@NonNull Network network) {
        super.onAvailable(network);
        LG.d(TAG, "on network available");
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Running on the handler keeps retryOnNetwork on one thread. The flag is cleared
                // before reloading, so one network event triggers at most one retry.
                if (retryOnNetwork) {
                    LG.d(TAG, "retry load plugin when network available");
                    retryOnNetwork = false;
                    loadPlugin(null, source);
                }
            }
        });
    }

    @Override
    public void onLiveInitResult(boolean success) {
        // Listeners are notified first. The e-commerce channel additionally reports success or
        // failure with the time elapsed since loadStartTime.
        notifyListeners(success);
        DPSdkConfig.LiveConfig config = DevInfo.sLiveConfig;
        if (config.isECommerceChannel) {
            long cost = System.currentTimeMillis() - loadStartTime;
            if (success) {
                int version = ZeusUtils.getPluginVersion(PACKAGE_NAME);
                LiveLogReporter.instance.reportLoadSuccess(source, 0, cost, String.valueOf(version));
                LiveEventReporter.instance.reportRegisterFinish(pluginPreinstalled, SDK_VERSION_NAME, 1, 0,
                        String.valueOf(version), cost);
            } else {
                LiveLogReporter.instance.reportLoadFail(source, 1001, cost);
                LiveEventReporter.instance.reportRegisterFinish(pluginPreinstalled, SDK_VERSION_NAME, 0, -1,
                        "", cost);
            }
        }
    }

    private void notifyListeners(boolean success) {
        // Iterating over a copy lets a listener call loadPlugin, and so add to the list, during
        // notification without a ConcurrentModificationException.
        for (WeakReference<ILiveListener> listener : new ArrayList<>(listeners)) {
            if (listener.get() != null) {
                listener.get().onLiveInitResult(success);
            }
        }
    }

    public final void enterRoom() {
        if (liveAvailable) {
            TTLiveHelper.enterRoomWithDraw();
        } else {
            loadPlugin(null, "entrance");
        }
    }

    public final void loadPlugin(@Nullable ILiveListener listener, @NonNull String source) {
        if (!liveEnabled) {
            LG.e(TAG, "developer did not choose live!");
            if (listener != null) {
                listener.onLiveInitResult(false);
            }
            return;
        }
        this.source = source;
        LG.d(TAG, "prepare live sdk");
        if (liveAvailable) {
            LG.d(TAG, "live already available");
            if (listener != null) {
                listener.onLiveInitResult(true);
            }
            return;
        }

        // Loaded but not yet available means LiveHolder init is in progress; the listener waits
        // for that result instead of starting another load.
        if (pluginLoaded) {
            LG.d(TAG, "live plugin already loaded, wait for inited");
            if (listener != null) {
                listeners.add(new WeakReference<>(listener));
            }
            return;
        }
        if (listener != null) {
            listeners.add(new WeakReference<>(listener));
        }
        tryLoadPlugin();
    }

    @Override
    public void onPluginListener(int code, @Nullable ClassLoader classLoader,
                                 @Nullable Resources resources, @Nullable Bundle data) {
        // Code 1000 with a class loader means success, 1001 means failure and 1 means in progress;
        // any other code is ignored.
        if (code == 1000 && classLoader != null) {
            LG.d(TAG, "plugin load success");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Guards against duplicate success callbacks, so initPlugin runs at most once
                    // per load.
                    if (pluginLoaded) {
                        return;
                    }
                    pluginLoaded = true;
                    long cost = System.currentTimeMillis() - loadStartTime;
                    int pluginVersion = ZeusUtils.getPluginVersion(PACKAGE_NAME);
                    LiveLogReporter.instance.reportLoadSuccess(source, tryCount, cost, String.valueOf(pluginVersion));
                    LiveEventReporter.instance.reportRegisterFinish(pluginPreinstalled, SDK_VERSION_NAME, 1, 0,
                            String.valueOf(pluginVersion), cost);
                    instance.initPlugin(classLoader, String.valueOf(pluginVersion));
                }
            });
        } else if (code == 1001) {
            LG.e(TAG, "plugin load failed");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int errorCode = -1;
                    if (data != null) {
                        // The error code comes from the bundle's "code" entry and stays -1 when it
                        // is absent or there is no bundle.
                        errorCode = data.getInt(LOAD_ERROR_KEY, -1);
                    }
                    long cost = System.currentTimeMillis() - loadStartTime;
                    LiveLogReporter.instance.reportLoadFail(source, 1001, cost);
                    LiveEventReporter.instance.reportRegisterFinish(pluginPreinstalled, SDK_VERSION_NAME, 0, errorCode,
                            "", cost);
                    // Clearing both flags lets the next loadPlugin reach tryLoadPlugin again,
                    // still subject to the retry limit.
                    pluginLoading = false;
                    pluginLoaded = false;
                    onLiveInitResult(false);
                    if (DevInfo.sIsDebug) {
                        Toast.makeText(appContext, "直播插件加载失败", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else if (code == 1) {
            LG.d(TAG, "plugin is loading...");
        }
    }

    private void tryLoadPlugin() {
        if (pluginLoading) {
            LG.d(TAG, "live plugin is loading...just wait");
            return;
        }
        // Without a network, queued listeners get false at once but stay queued, and
        // retryOnNetwork makes the next onAvailable call run loadPlugin again.
        if (!NetworkUtils.isActive(appContext)) {
            LG.d(TAG, "no network, failed");
            notifyListeners(false);
            LiveLogReporter.instance.reportLoadFail(source, 1003, 0);
            retryOnNetwork = true;
            return;
        }
        DPSdkConfig.LiveConfig config = DevInfo.sLiveConfig;
        // The e-commerce channel skips the retry limit and registration; its completion arrives
        // through the init listener added in init.
        if (config.isECommerceChannel) {
            startCommerceLoad();
            return;
        }
        // tryCount is incremented just before each register, so after five registrations it equals
        // 5 and the sixth call gives up here.
        if (tryCount >= MAX_TRY_COUNT) {
            LG.d(TAG, "live plugin try count exceed " + MAX_TRY_COUNT + ", give up...");
            onLiveInitResult(false);
            LiveLogReporter.instance.reportLoadFail(source, 1002, 0);
            if (DevInfo.sIsDebug) {
                Toast.makeText(appContext, "重试次数过多，不加载插件", Toast.LENGTH_SHORT).show();
            }

            return;
        }
        AdManagerAdpater adManager = AdSdkAdapter.getAdManager();
        // Listeners hear false before the exception propagates to the caller of loadPlugin.
        if (adManager == null) {
            instance.onLiveInitResult(false);
            throw new RuntimeException("LiveService TTAdSdk is not init, please check.");
        }
        ++tryCount;
        // The loading flag is set before register, so calls made while registration is in progress
        // only wait.
        pluginLoading = true;
        pluginLoaded = false;
        LG.d(TAG, "live plugin try load, try count = " + tryCount);
        loadStartTime = System.currentTimeMillis();
        LiveEventReporter.instance.reportRegisterStart(pluginPreinstalled, SDK_VERSION_NAME);
        // Results arrive in onPluginListener, and the plugin's identity and settings are supplied
        // through packageName and config.
        adManager.register(instance);
    }

    private final void initPlugin(ClassLoader classLoader, String pluginVersion) {
        // Loading ends once a class loader exists; pluginLoaded stays true, so later loadPlugin
        // calls queue their listeners until LiveHolder reports.
        pluginLoading = false;
        ILiveListener listener = new ILiveListener() {
            @Override
            public void onLiveInitResult(boolean success) {
                // LiveHolder reports true when SDK init finishes and false when it refuses to
                // start, and liveAvailable takes that value.
                liveAvailable = success;
                instance.onLiveInitResult(success);
                if (DevInfo.sIsDebug) {
                    Toast.makeText(appContext, "直播插件已加载 " + "版本号"
                            + ZeusUtils.getPluginVersion(PACKAGE_NAME), Toast.LENGTH_LONG).show();
                }
            }
        };
        LiveHolder.instance.init(appContext, listener, classLoader, pluginVersion);
    }

    @Override
    @NonNull
    public String packageName() {
        return PACKAGE_NAME;
    }

    @Override
    @NonNull
    public Bundle config() {
        Bundle bundle = new Bundle();
        String apiConfig = PluginConfigReader.readConfig(appContext, "ZEUS_PLUGIN_LIVE");
        if (apiConfig != null) {
            try {
                JSONObject object = new JSONObject(apiConfig);
                String version = object.optString("apiVersionCode");
                // The pattern splits between every character except before the first, so an
                // apiVersionCode of "123" becomes "1.2.3".
                bundle.putString(KEY_SDK_VERSION, TextUtils.join(".", version.split("(?!^)")));
                bundle.putString(KEY_PLUGIN_VERSION, UI_VERSION);
                bundle.putString(KEY_APP_ID, AdConfigManager.getInstance().getSiteId());
                LG.d(TAG, "bundle = " + bundle);
            } catch (JSONException e) {
            }
        }
        // A missing config or JSON that fails to parse returns an empty bundle.
        return bundle;
    }

    /**
     * Only records the start time and the register-start event; the result comes later through the
     * init listener from init, where onLiveInitResult measures cost from loadStartTime.
     */
    private void startCommerceLoad() {
        if (!NetworkUtils.isActive(appContext)) {
            LG.d(TAG, "no network, failed");
            LiveLogReporter.instance.reportLoadFail(source, 1003, 0);
        } else {
            loadStartTime = System.currentTimeMillis();
            LiveEventReporter.instance.reportRegisterStart(pluginPreinstalled, SDK_VERSION_NAME);
        }
    }
}
