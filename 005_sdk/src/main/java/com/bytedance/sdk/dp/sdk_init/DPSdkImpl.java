/*
 * Registers the SDK's services in ServiceManager and then hands control to the InitService. For
 * each service a default implementation is registered first, then a class named by a string
 * constant is built through Reflector, and for the widget factory, live and feed services the
 * built object is registered only when construction succeeded. InitService is registered as
 * InitHelper's singleton at the start and called last, so every service lookup that
 * InitHelper.init makes sees the registrations done here.
 */
package com.bytedance.sdk.dp.sdk_init;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.IDPLiveService;
import com.bytedance.sdk.dp.IDPSdk;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.core.DefaultDPWidgetFactory;
import com.bytedance.sdk.dp.impl.DPSdkInitHelper;
import com.bytedance.sdk.dp.proguard.feed.DefaultFeedProvider;
import com.bytedance.sdk.dp.proguard.feed.FeedProvider;
import com.bytedance.sdk.dp.proguard.init.InitService;
import com.bytedance.sdk.dp.proguard.i.DefaultLiveService;
import com.bytedance.sdk.dp.proguard.i.LiveService;
import com.bytedance.sdk.dp.proguard.media.DefaultDpCoreApi;
import com.bytedance.sdk.dp.proguard.core.DpCoreApi;
import com.bytedance.sdk.dp.proguard.vod.DefaultVodService;
import com.bytedance.sdk.dp.proguard.vod.VodService;
import com.bytedance.sdk.dp.utils.AdSdkUtils;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.PluginHelper;
import com.bytedance.sdk.dp.utils.Reflector;
import com.bytedance.sdk.dp.utils.service.ServiceManager;

@Keep
class DPSdkImpl implements IDPSdk {
    private static final String TAG = "DPSdkImpl";

    // widgetfactory 相关
    private static final String PKG_WIDGET_FACTORY =
            "com.bytedance.sdk.dp.host.DPWidgetFactoryProxy";
    // 直播服务相关
    public static final String CLASS_LIVE_SERVICE = "com.bytedance.sdk.dp.live." +
            "DPLiveInnerBridge";
    public static final String CLASS_RED_SERVICE = "com.bytedance.sdk.dp.DPRedBridge";

    /**
     * Holder idiom: the instance is created when getInstance first touches this nested class, and
     * class initialization makes that construction happen once.
     */
    private static class InstanceHolder {
        private static final DPSdkImpl instance = new DPSdkImpl();
    }

    public static DPSdkImpl getInstance() {
        return DPSdkImpl.InstanceHolder.instance;
    }

    private static final String CLASS_MEDIA_SERVICE = "com.bytedance.sdk.dp.host.DPMediaServiceImpl";
    private static final String CLASS_VIDEO_SERVICE_DEFAULT = "com.bytedance.sdk.dp" +
            ".host.vod.DPVodManagerServiceImpl";

    @Override
    public void initDp(@NonNull Context context, @NonNull String configPath,
                                @NonNull DPSdkConfig config) {
            LG.d(TAG, "DPSdkImpl init start");
            // Plugin setup runs only when both checks hold, and it runs before any service is
            // registered.
            if (DPSdkInitHelper.isRunningPlugin() && AdSdkUtils.isPluginSdk()) {
                PluginHelper.init();
            }
            // Registered before everything else so that the lookup at the end of initDp resolves
            // to InitHelper's singleton.
            ServiceManager.getInstance().registerService(InitService.class,
                    InitHelper.getInstance());

            // widgetFactory 反射调用
            ServiceManager.getInstance().registerDefaultService(
                    IDPWidgetFactory.class, new DefaultDPWidgetFactory()
            );
            IDPWidgetFactory widgetFactory;
            // Any exception from loading or constructing the named class with this class's loader
            // is caught and logged, and it leaves the variable null, which skips the registration
            // below.
            try {
                widgetFactory = (IDPWidgetFactory) Reflector.on(PKG_WIDGET_FACTORY, true,
                        getClass().getClassLoader()).constructor().newInstance();
            } catch (Exception e) {
                LG.e(TAG, "class com.bytedance.sdk.dp.host.DPWidgetFactoryProxy not found!");
                widgetFactory = null;
            }
            if (widgetFactory != null) {
                ServiceManager.getInstance().registerService(IDPWidgetFactory.class, widgetFactory);
            }

            // 直播相关
            ServiceManager.getInstance().registerDefaultService(LiveService.class,
                    new DefaultLiveService());
            ServiceManager.getInstance().registerService(IDPLiveService.class,
                    new DefaultLiveService());

            LiveService liveService;
            try {
                liveService = (LiveService) Reflector.on(CLASS_LIVE_SERVICE, true,
                        getClass().getClassLoader()).constructor().newInstance();
            } catch (Exception e) {
                LG.e(TAG, "class com.bytedance.sdk.dp.live.DPLiveInnerBridge not found!");
                liveService = null;
            }
            // A built live bridge is registered under both interfaces, so IDPLiveService and
            // LiveService then resolve to the same object.
            if (liveService != null) {
                ServiceManager.getInstance().registerService(IDPLiveService.class, liveService);
                ServiceManager.getInstance().registerService(LiveService.class, liveService);
            }

            ServiceManager.getInstance().registerDefaultService(FeedProvider.class,
                    new DefaultFeedProvider());

            FeedProvider feedProvider;
            try {
                feedProvider = (FeedProvider) Reflector.on(CLASS_RED_SERVICE, true,
                        getClass().getClassLoader()).constructor().newInstance();
            } catch (Exception e) {
                LG.e(TAG, "class com.bytedance.sdk.dp.DPRedBridge not found!");
                feedProvider = null;
            }
            if (feedProvider != null) {
                ServiceManager.getInstance().registerService(FeedProvider.class, feedProvider);
            }

            // media service
            ServiceManager.getInstance().registerDefaultService(DpCoreApi.class,
                    new DefaultDpCoreApi());

            DpCoreApi mediaService;
            try {
                mediaService = (DpCoreApi) Reflector.on(CLASS_MEDIA_SERVICE, true,
                        getClass().getClassLoader()).constructor().newInstance();
            } catch (Exception e) {
                LG.e(TAG, "class com.bytedance.sdk.dp.host.DPMediaServiceImpl not found!");
                mediaService = null;
            }
            ServiceManager.getInstance().registerService(DpCoreApi.class,
                    mediaService);

            // 视频相关
            ServiceManager.getInstance().registerDefaultService(VodService.class,
                    new DefaultVodService());

            // Unlike the other reflective attempts, this catch also prints the stack trace.
            VodService vodService;
            try {
                vodService = (VodService) Reflector.on(CLASS_VIDEO_SERVICE_DEFAULT, true,
                        getClass().getClassLoader()).constructor().newInstance();
            } catch (Exception e) {
                LG.e(TAG, "class com.bytedance.sdk.dp.host.vod.DPVodManagerServiceImpl not found!");
                e.printStackTrace();
                vodService = null;
            }
            ServiceManager.getInstance().registerService(VodService.class,
                    vodService);

            // Init must run last: InitHelper.init looks up DpCoreApi, FeedProvider, VodService and
            // LiveService, so all of them have to be registered by this point.
            ServiceManager.getInstance().getService(InitService.class)
                    .init(context, configPath, config);
    }

    @Override
    public boolean isInitSuccess() {
        return false;
    }
}
