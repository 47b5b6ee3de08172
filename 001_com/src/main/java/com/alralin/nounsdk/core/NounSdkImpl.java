/*
 * Entry point of the SDK core: init brings up crash handling, the application context holder,
 * activity tracking, APM and networking in a fixed order, then hands the config and listener to
 * SdkInitializer to finish start-up. A single instance is reached through getInstance and is
 * created lazily by a nested holder class. registerInitListener ignores its argument and
 * isInitSuccess always returns false, so callers learn the outcome only through the listener
 * passed to init.
 */
package com.alralin.nounsdk.core;

import android.app.Application;
import android.content.Context;
import android.support.annotation.Keep;

import com.alralin.nounsdk.api.INounService;
import com.alralin.nounsdk.api.NounSDK;
import com.alralin.nounsdk.api.NounSdkConfig;
import com.alralin.nounsdk.api.internal.INounSdk;
import com.alralin.nounsdk.api.utils.NounLogger;
import com.alralin.nounsdk.api.utils.NounSdkUtils;
import com.alralin.nounsdk.proguard.lifecycle.ActivityTracker;
import com.alralin.nounsdk.proguard.lifecycle.AppContextHolder;
import com.alralin.nounsdk.proguard.lifecycle.CrashHandler;
import com.alralin.nounsdk.proguard.lifecycle.PluginCrashGuard;
import com.alralin.nounsdk.proguard.reward3.ApmHelper;
import com.alralin.nounsdk.proguard.reward3.SdkInitializer;
import com.bytedance.pangrowth.net.NetworkManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
public class NounSdkImpl implements INounSdk {
    private static final String TAG = "NounSdkImpl";
    public static final int SDK_VERSION_CODE = 1035;
    public static final String SDK_VERSION_NAME = "1.0.3.5";


    @Override
    public void init(@NotNull NounSdkConfig config, @Nullable NounSDK.InitListener listener) {
        NounLogger.d(TAG,"init");
        CrashHandler.create();
        // The plugin launch notice is sent only when the SDK runs as a plugin, and only after the
        // crash handler exists.
        if (NounSdkUtils.isRunningPlugin()) {
            PluginCrashGuard.notifyLaunched();
        }
        final Context context = config.getContext();
        // The cast throws ClassCastException if the config context's application context is not an
        // Application.
        Application application = (Application) context.getApplicationContext();
        AppContextHolder.INSTANCE.init(application);
        ActivityTracker.init(config.getContext());
        ApmHelper.INSTANCE.init(context, config.getAppId());
        // The settings fetched first in the init run go through the reward layer's client.
        NetworkManager.INSTANCE.init(context);
        // Runs last, so the holders, tracker, APM and network client above are already set up when
        // it starts.
        SdkInitializer.INSTANCE.init(config,listener);
    }

    @Override
    public void registerInitListener(@Nullable NounSDK.InitListener listener) {
    }

    @Override
    public boolean isInitSuccess() {
        return false;
    }

    @Nullable
    @Override
    public INounService nounService() {
        return NounServiceHolder.INSTANCE;
    }

    private static class InstanceHolder{
        private static final NounSdkImpl INSTANCE = new NounSdkImpl();
    }

    public static NounSdkImpl getInstance() {
        return InstanceHolder.INSTANCE;
    }

}
