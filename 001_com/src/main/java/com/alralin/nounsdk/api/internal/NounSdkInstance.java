/*
 * Singleton entry point that starts the SDK and reports how startup went. init stores the config
 * and listener, turns on debug logging when the properties mark a local test, publishes the
 * context and app id to ApiContext, and initializes NativeKV. It then asks NounSdkInitHelper to
 * prepare an implementation. The prepare callback either reports a class-loading failure or stores
 * the implementation in mNounSdkImpl and forwards that implementation's own init result.
 * onNounSdkInitResult hands the outcome to the listener once and then clears it. reInitFallback
 * reuses the config from init, so init must run first.
 */
package com.alralin.nounsdk.api.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.nativekv.NativeKV;
import com.alralin.nounsdk.api.INounService;
import com.alralin.nounsdk.api.NounErrorCode;
import com.alralin.nounsdk.api.NounSDK;
import com.alralin.nounsdk.api.NounSdkConfig;
import com.alralin.nounsdk.api.Sdk;
import com.alralin.nounsdk.api.utils.ApiContext;
import com.alralin.nounsdk.api.utils.AssertHelper;
import com.alralin.nounsdk.api.utils.NounLogger;
import com.alralin.nounsdk.utils.NounPropertiesUtils;

import org.jetbrains.annotations.Nullable;

/**
 * SDK单例类，SDK启动入口点，流程跟踪埋点
 */
public class NounSdkInstance implements INounSdk {
    public static final String TAG = "NounSdkInstance";

    /**
     * Taken from the config in init and held for the life of the singleton.
     */
    private Context mContext;

    /**
     * Cleared after the first result, so a later result, such as one from reInitFallback, reaches
     * no listener unless init is called again.
     */
    NounSDK.InitListener mInitListener = null;

    /**
     * Kept so that reInitFallback can initialize a newly prepared implementation with the same
     * config.
     */
    private NounSdkConfig mConfig;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Volatile so that threads calling nounService see the implementation stored by the prepare
     * callback; until then calls go to the EmptyNounSdk placeholder.
     */
    public volatile INounSdk mNounSdkImpl = EmptyNounSdk.INSTANCE;

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class InnerHolder {
        /**
         * Suppressed because the singleton keeps a Context in a static.
         */
        @SuppressLint("StaticFieldLeak")
        private final static NounSdkInstance instance = new NounSdkInstance();
    }

    private NounSdkInstance() {

    }

    public static NounSdkInstance getInstance() {
        return InnerHolder.instance;
    }

    @Override
    public void init(@NonNull NounSdkConfig config, NounSDK.InitListener activity) {
        // A null config makes AssertHelper throw IllegalArgumentException before any state is set.
        AssertHelper.throwNull(config, "context can not be null");
        this.mInitListener = activity;
        this.mContext = config.getContext();
        this.mConfig = config;
        NounLogger.DEBUG = NounPropertiesUtils.inst(config.getContext()).isLocalTest();

        ApiContext.INSTANCE.setContext(mContext);
        ApiContext.INSTANCE.setAppid(config.getAppId());
        NounLogger.d(TAG, "start:");
        // NativeKV is initialized before preparation starts.
        initComponent();
        NounSdkInitHelper.getInstance().prepare(mContext, new NounSdkInitHelper.NounSdkPrepareListener() {
            @Override
            public void onPrepared(INounSdk impl) {
                // A null impl or the placeholder means no usable implementation was loaded, and
                // mNounSdkImpl keeps its previous value.
                if (impl == null || impl instanceof EmptyNounSdk) {
                    NounLogger.d(TAG, "NounSdk impl is empty ");
                    // Reports three durations: time since init started, start to privacy
                    // confirmation, and privacy confirmation to ad finish; a start at 1000 ms with
                    // elapsedRealtime now at 1600 ms gives a total of 600 ms.
                    NounSdkApiReporter.getInstance().logEventSdkInit(Sdk.SDK_VERSION_NAME, NounErrorCode.ERROR_CLASS_FAILED,
                            "classloader", SystemClock.elapsedRealtime() - NounSDK.INSTANCE.getInitStartTimeStamp(),
                            NounSDK.INSTANCE.getInitPrivacyConfirmTimeStamp() - NounSDK.INSTANCE.getInitStartTimeStamp(),
                            NounSDK.INSTANCE.getInitAdFinishedTimeStamp() - NounSDK.INSTANCE.getInitPrivacyConfirmTimeStamp(),
                            NounSDK.INSTANCE.getInitCount());
                    onNounSdkInitResult(false, NounErrorCode.ERROR_CLASS_FAILED, "类加载失败");
                    return;
                }
                NounLogger.d(TAG, "onprepared");
                // Stored before its init runs, so nounService already reaches the real
                // implementation while that init is in progress.
                mNounSdkImpl = impl;
                mNounSdkImpl.init(mConfig, new NounSDK.InitListener() {
                    @Override
                    public void onInitComplete(boolean success, int code, @Nullable String msg) {
                        onNounSdkInitResult(success, code, msg);
                    }
                });
            }
        });
    }

    public void reInitFallback() {
        NounLogger.d(TAG, "reStart: ");
        NounSdkInitHelper.getInstance().rePrepare(new NounSdkInitHelper.NounSdkPrepareListener() {
            @Override
            public void onPrepared(INounSdk impl) {
                // Unlike init, the field is assigned before the empty check, so after a failure it
                // holds the placeholder again.
                mNounSdkImpl = impl;
                if (impl instanceof EmptyNounSdk) {
                    NounLogger.d(TAG, "NounSdk impl is empty ");
                    NounSdkApiReporter.getInstance().logEventSdkInit(Sdk.SDK_VERSION_NAME, NounErrorCode.ERROR_CLASS_FAILED,
                            "classloader", SystemClock.elapsedRealtime() - NounSDK.INSTANCE.getInitStartTimeStamp(),
                            NounSDK.INSTANCE.getInitPrivacyConfirmTimeStamp() - NounSDK.INSTANCE.getInitStartTimeStamp(),
                            NounSDK.INSTANCE.getInitAdFinishedTimeStamp() - NounSDK.INSTANCE.getInitPrivacyConfirmTimeStamp(),
                            NounSDK.INSTANCE.getInitCount());
                    onNounSdkInitResult(false, NounErrorCode.ERROR_CLASS_FAILED, "类加载失败");
                    return;
                }
                mNounSdkImpl.init(mConfig, new NounSDK.InitListener() {
                    @Override
                    public void onInitComplete(boolean success, int code, @Nullable String msg) {
                        onNounSdkInitResult(success, code, msg);
                    }
                });
            }
        });
    }

    @Override
    public void registerInitListener(@Nullable NounSDK.InitListener listener) {

    }

    @Override
    public boolean isInitSuccess() {
        return false;
    }

    @Override
    public INounService nounService() {
        // Delegates to whichever implementation is current, which is the placeholder before
        // preparation succeeds.
        return mNounSdkImpl.nounService();
    }

    private void initComponent() {
       // NativeKV is initialized only when it reports no root directory, so repeated init calls
       // skip it.
       if(NativeKV.getRootDir() == null) {
           NativeKV.initialize(mContext);
       }
    }

    public void onNounSdkInitResult(boolean success, int code, String msg) {
        NounLogger.i(TAG, "start result = " + success + ", msg = " + msg);
        // The listener can be null when none was passed or a result was already delivered.
        if (null != mInitListener) {
            mInitListener.onInitComplete(success, code, msg);
        }
        this.mInitListener = null;
    }

    /**
     * Null until init has run.
     */
    public NounSdkConfig getConfig() {
        return mConfig;
    }

}
