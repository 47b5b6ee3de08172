/*
 * Keeps what init was given and, on start, loads the implementation class by name and runs its
 * initialize, reporting the result both to the caller's listener and to isStartSuccess. Until an
 * implementation is loaded, calls fall through to EmptyDPSdk.
 */
package com.bytedance.sdk.dp.impl;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.IDPCave;
import com.bytedance.sdk.dp.IDPUpdate;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.empty.EmptyDPSdk;
import com.bytedance.sdk.dp.internal.IDPSdkInternal;
import com.bytedance.sdk.dp.service.IDPLiveService;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;

/**
 * Holds what {@link DPSdk#init} was given and, on {@link DPSdk#start}, loads the SDK's implementation
 * ({@link #CLASS_IMPL}) and starts it. Until then, or when the implementation can't be loaded, the
 * empty implementation answers.
 */
public final class DPSdkInstance {
    private static final String TAG = "DPSdkInstance";
    static final String CLASS_IMPL = "com.bytedance.sdk.dp.core.DPSdkImpl";

    private Context mContext;
    private String mAppKey;
    private DPSdkConfig mConfig;
    /**
     * volatile so a value set in start is seen by threads reading it in impl().
     */
    private volatile IDPSdkInternal mImpl;
    private volatile boolean mStartSuccess = false;

    private DPSdkInstance() {
    }

    public static DPSdkInstance getInstance() {
        return InnerHolder.instance;
    }

    private static class InnerHolder {
        private static final DPSdkInstance instance = new DPSdkInstance();
    }

    public void init(@NonNull Context context, @NonNull String appKey, @NonNull DPSdkConfig config) {
        // The application context is kept when there is one, so the SDK does not hold on to an
        // activity passed in.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mAppKey = appKey;
        mConfig = config;
        LG.DEBUG = config.isDebug();
        InnerManager.setContext(mContext);
    }

    public void start(final DPSdk.StartListener listener) {
        // start before init fails at once through the listener, without loading anything.
        if (mContext == null || mConfig == null) {
            notifyStart(listener, false, "DPSdk.init must be called before DPSdk.start");
            return;
        }
        IDPSdkInternal impl = loadImpl();
        if (impl == null) {
            notifyStart(listener, false, "DPSdk implementation not found");
            return;
        }
        // Stored before initialize completes, so factory() and the services go to this
        // implementation even while it is starting or if it reports failure.
        mImpl = impl;
        impl.initialize(mContext, mAppKey, mConfig, new DPSdk.StartListener() {
            @Override
            public void onStartComplete(boolean success, String msg) {
                // Both the success flag and the caller's listener get the implementation's result.
                notifyStart(listener, success, msg);
            }
        });
    }

    private void notifyStart(DPSdk.StartListener listener, boolean success, String msg) {
        mStartSuccess = success;
        LG.d(TAG, "start complete: " + success + ", " + msg);
        if (listener != null) {
            listener.onStartComplete(success, msg);
        }
    }

    private IDPSdkInternal loadImpl() {
        try {
            // Any failure to find, create or cast the class is caught and logged, and start
            // reports the implementation as not found.
            return (IDPSdkInternal) Class.forName(CLASS_IMPL).newInstance();
        } catch (Throwable e) {
            LG.e(TAG, "load " + CLASS_IMPL + " failed", e);
            return null;
        }
    }

    private IDPSdkInternal impl() {
        IDPSdkInternal impl = mImpl;
        // Reading the volatile field once keeps the null check and the return on the same value.
        return impl != null ? impl : EmptyDPSdk.getInstance();
    }

    public IDPWidgetFactory factory() {
        return impl().factory();
    }

    public IDPLiveService liveService() {
        return impl().liveService();
    }

    public IDPCave cave() {
        return impl().cave();
    }

    public IDPUpdate update() {
        return impl().update();
    }

    public boolean isStartSuccess() {
        return mStartSuccess;
    }
}
