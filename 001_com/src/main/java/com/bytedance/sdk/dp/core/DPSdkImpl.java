/*
 * Starts the SDK and serves its entry points. initialize stores the config, copies its settings
 * into DevInfo, then reads the content config asset; without an "init" block it reports failure
 * and stops. Otherwise it registers the default live and red services, installs the settings
 * parameter provider, registers the global receiver and requests the access token. The token
 * callback loads the settings and reports the start result. factory and update locate their
 * implementations by reflection on each call.
 */
package com.bytedance.sdk.dp.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.IDPCave;
import com.bytedance.sdk.dp.IDPUpdate;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.base.dynamic.DynamicManager;
import com.bytedance.sdk.dp.core.act.DPGlobalReceiver;
import com.bytedance.sdk.dp.empty.EmptyDPCave;
import com.bytedance.sdk.dp.internal.IDPSdkInternal;
import com.bytedance.sdk.dp.net.token.OnTokenResultListener;
import com.bytedance.sdk.dp.net.token.TokenHelper;
import com.bytedance.sdk.dp.service.IDPLiveService;
import com.bytedance.sdk.dp.service.live.DefaultDPLiveService;
import com.bytedance.sdk.dp.service.live.IDPLiveInnerService;
import com.bytedance.sdk.dp.service.red.DefaultDPRedService;
import com.bytedance.sdk.dp.service.red.IDPRedInnerService;
import com.bytedance.sdk.dp.setting.ISettingsApiParamsProvider;
import com.bytedance.sdk.dp.setting.SettingsManager;
import com.bytedance.sdk.dp.settings.DPGlobalSettings;
import com.bytedance.sdk.dp.utils.Encrypt;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.service.ServiceManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK itself, loaded by impl.DPSdkInstance: it takes the host's config, reads the content
 * config file named at init from the assets, registers the default live and red services, gets
 * the access token and the server settings, and hands out the widget factory.
 */
public class DPSdkImpl implements IDPSdkInternal {
    private static final String TAG = "DPSdkImpl";

    /**
     * The config of the last start; the factory reads the host's internal settings from it.
     */
    public static volatile DPSdkConfig sConfig;

    @Override
    public void initialize(@NonNull Context context, @NonNull String appId, @NonNull DPSdkConfig config,
                           final DPSdk.StartListener listener) {
        // Stored before anything can fail, so sConfig holds this start's config even when the
        // content config is missing.
        sConfig = config;
        InnerManager.setContext(context);
        // Runs before the asset is read, so LG.DEBUG already follows the host's debug flag when
        // readAsset logs a failure.
        applyConfig(config);
        // The appId argument is used as the asset file name, so it must name a file under assets
        // that holds an "init" object.
        if (!loadContentConfig(context, appId)) {
            notifyStart(listener, false, "content config not found: " + appId);
            return;
        }

        // Registered before the settings provider below, whose isRedEnable asks ServiceManager for
        // the red service at call time.
        ServiceManager.getInstance().registerDefaultService(IDPLiveInnerService.class, new DefaultDPLiveService());
        ServiceManager.getInstance().registerDefaultService(IDPRedInnerService.class, new DefaultDPRedService());
        SettingsManager.getInstance().setSettingsApiParamsProvider(new ISettingsApiParamsProvider() {
            @Override
            public boolean isRedEnable() {
                return ServiceManager.getInstance().getService(IDPRedInnerService.class).isEnable();
            }

            @Override
            public String providePartner() {
                return DevInfo.sPartner;
            }

            // site_id is read from DPGlobalSettings on each call, so it reflects the value
            // loadContentConfig set from the file when the file gave one.
            @Override
            public Map<String, String> provide() {
                Map<String, String> params = new HashMap<>();
                params.put("site_id", DPGlobalSettings.getInstance().getSiteId());
                return params;
            }
        });
        DPGlobalReceiver.register();

        // The listener is told of success only from this callback, and settings are requested only
        // after a token was obtained.
        TokenHelper.getInstance().init(new OnTokenResultListener() {
            @Override
            public void onTokenResult(boolean success) {
                if (success) {
                    SettingsManager.getInstance().loadSettings();
                    notifyStart(listener, true, "success");
                } else {
                    notifyStart(listener, false, "access token failed");
                }
            }
        });
    }

    /**
     * Logs every outcome, then calls the listener only when one was given.
     */
    private static void notifyStart(DPSdk.StartListener listener, boolean success, String msg) {
        LG.d(TAG, "start: " + success + ", " + msg);
        if (listener != null) {
            listener.onStartComplete(success, msg);
        }
    }

    /**
     * Copies each host option into DevInfo's static fields, replacing any values from an earlier
     * start.
     */
    private static void applyConfig(DPSdkConfig config) {
        DevInfo.sIsDebug = config.isDebug();
        DevInfo.sPrivacyController = config.getPrivacyController();
        DevInfo.sImageCacheSize = config.getImageCacheSize();
        DevInfo.sLiveConfig = config.getLiveConfig();
        DevInfo.sLuckConfig = config.getLuckConfig();
        DevInfo.sToastController = config.getToastController();
        DevInfo.sOldPartner = config.getOldPartner();
        DevInfo.sOldUUID = config.getOldUUID();
        DevInfo.sContentUUID = config.getContentUUID();
        DevInfo.sDisableABTest = config.isDisableABTest();
        DevInfo.sIsNewUser = config.isNewUser();
        DevInfo.sAliveSeconds = config.getAliveSeconds();
        DevInfo.sInterestType = config.getInterestType();
        DevInfo.sArticleDetailListFontStyle = config.getFontStyle();
        LG.DEBUG = config.isDebug();
    }

    /**
     * Reads the "init" block of the assets file the host named at init: site and app ids, and the
     * partner and secure key when the file has them.
     */
    private static boolean loadContentConfig(Context context, String name) {
        JSONObject root = JSON.build(readAsset(context, name));
        JSONObject init = JSON.getJsonObject(root, "init");
        if (init == null) {
            return false;
        }
        // Only reached when an "init" block exists, so DynamicManager receives the whole root,
        // "ad" block included.
        DynamicManager.getInstance().init(root);
        // app_id has no fallback. Partner and secure key get the current DevInfo value as their
        // fallback, so an absent key keeps that value.
        DevInfo.sAppId = JSON.getString(init, "app_id");
        DevInfo.sPartner = JSON.getString(init, "partner", DevInfo.sPartner);
        DevInfo.sSecureKey = JSON.getString(init, "secure_key", DevInfo.sSecureKey);
        // Encrypt's key is replaced only by a non-null value.
        if (DevInfo.sSecureKey != null) {
            Encrypt.sSecureKey = DevInfo.sSecureKey;
        }
        String siteId = JSON.getString(init, "site_id");
        // A site id is applied only when it is non-empty, so an earlier setting survives a file
        // without one.
        if (!TextUtils.isEmpty(siteId)) {
            DPGlobalSettings.getInstance().setSiteId(siteId);
        }
        return true;
    }

    private static String readAsset(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // try-with-resources closes the stream on every path. Bytes are copied 4096 at a time
        // until read reports the end of the stream, then decoded as UTF-8.
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Throwable e) {
            LG.e(TAG, "read " + name + " failed", e);
            return null;
        }
    }

    /**
     * The factory and the update implementation are found by class name, as the SDK's other
     * entry classes are; null when the build does not carry them.
     */
    static final String CLASS_FACTORY = "com.bytedance.sdk.dp.core.DPWidgetFactoryProxy";
    static final String CLASS_UPDATE = "com.bytedance.sdk.dp.core.init.DPUpdateImpl";

    /**
     * Looks the class up by name and calls its static no-argument getInstance; any failure is
     * logged and gives null.
     */
    private static Object singleton(String className) {
        try {
            return Class.forName(className).getMethod("getInstance").invoke(null);
        } catch (Throwable e) {
            LG.e(TAG, className + " not available", e);
            return null;
        }
    }

    /**
     * The widget factory; the SDK's default (null-object) factory when the build has no proxy.
     */
    @Override
    public IDPWidgetFactory factory() {
        IDPWidgetFactory factory = (IDPWidgetFactory) singleton(CLASS_FACTORY);
        // When the proxy cannot be found, the default factory is returned instead of the null from
        // singleton.
        return factory != null ? factory : DefaultDPWidgetFactory.getInstance();
    }

    @Override
    public IDPLiveService liveService() {
        return ServiceManager.getInstance().getService(IDPLiveInnerService.class);
    }

    @Override
    public IDPCave cave() {
        // Always returns the empty cave implementation, whatever the config.
        return EmptyDPCave.getInstance();
    }

    @Override
    public IDPUpdate update() {
        return (IDPUpdate) singleton(CLASS_UPDATE);
    }
}
