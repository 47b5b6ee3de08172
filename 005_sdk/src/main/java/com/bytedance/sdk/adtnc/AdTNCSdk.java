/*
 * Keeps one shared registry that maps an id to a TNCManager, and sends URL filtering and request
 * results to the manager for that id. init has to run for an id first: it validates the
 * dependency, picks LocalTNCManager when ProcessUtils reports the main process and
 * RemoteTNCManager otherwise, initializes that manager and stores it. Every method that touches
 * the HashMap is synchronized on the singleton, so the map is only read or written under that
 * lock.
 */
package com.bytedance.sdk.adtnc;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.adtnc.sdk.bean.TNCRequest;
import com.bytedance.sdk.adtnc.sdk.bean.TNCResponse;
import com.bytedance.sdk.adtnc.sdk.inter.ITNCDepend;
import com.bytedance.sdk.dp.proguard.manager.TNCManager;
import com.bytedance.sdk.dp.proguard.impl.LocalTNCManager;
import com.bytedance.sdk.dp.proguard.impl.RemoteTNCManager;
import com.bytedance.sdk.dp.proguard.g.Logger;
import com.bytedance.sdk.dp.proguard.utils.ProcessUtils;
import com.bytedance.sdk.dp.proguard.g.SpKeyHelper;

import java.util.HashMap;
import java.util.Map;

public class AdTNCSdk {

    /**
     * volatile lets the double-checked locking in getInstance hand a fully built instance to other
     * threads.
     */
    private static volatile AdTNCSdk instance;
    private Map<String, TNCManager> managers = new HashMap();

    public static AdTNCSdk getInstance() {
        if (instance == null) {
            synchronized (AdTNCSdk.class) {
                if (instance == null) {
                    instance = new AdTNCSdk();
                }
            }
        }
        return instance;
    }

    public synchronized AdTNCSdk init(ITNCDepend depend) {
        checkDepend(depend);
        // A repeat init for an aid that is already registered is validated and then returns, so
        // the first manager and its debug setting stay in place.
        if (managers.containsKey(depend.aid())) {
            return this;
        }
        TNCManager tncManager;
        if (ProcessUtils.isMainProcess(depend.getContext())) {
            tncManager = new LocalTNCManager();
        } else {
            tncManager = new RemoteTNCManager();
        }
        // The manager is initialized before it is stored: if init throws, the caller gets the
        // exception and nothing is registered for the aid.
        tncManager.init(depend);
        // This is one static flag shared by all aids, so the latest init to reach this point sets
        // it for all of them.
        SpKeyHelper.debug = depend.debug();
        managers.put(depend.aid(), tncManager);
        Logger.log("AdTNCSdk", "init", depend.aid(), "init success");
        return this;
    }

    public synchronized String filterUrl(String id, String url) {
        Logger.log("AdTNCSdk", "filterUrl", id, "start filterUrl");
        try {
            // Any throwable, including getManager rejecting an empty or unregistered id, returns
            // the url unchanged.
            return this.getManager(id).filterUrl(url);
        } catch (Throwable throwable) {
            return url;
        }
    }

    public synchronized void onResponse(String id, TNCRequest tncRequest, TNCResponse tncResponse) {
        Logger.log("AdTNCSdk", "onResponse", id, "onResponse start");
        try {
            // Failures are swallowed here and in onError, so results for an unregistered id are
            // dropped without notice.
            this.getManager(id).onResponse(tncRequest, tncResponse);
        } catch (Throwable ignored) {
        }
    }

    public synchronized void onError(String id, TNCRequest tncRequest, Throwable throwable) {
        Logger.log("AdTNCSdk", "onError", id, "onError start");
        try {
            this.getManager(id).onError(tncRequest, throwable);
        } catch (Throwable ignored) {
        }

    }

    public String getSdkVersionName() {
        return "1.0.0";
    }

    public int getSdkVersionCode() {
        return 1;
    }

    private TNCManager getManager(String id) {
        this.checkId(id);
        this.checkInitialized(id);
        return managers.get(id);
    }

    private void checkContext(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not null");
        }
    }

    private void checkDepend(ITNCDepend depend) {
        if (depend == null) {
            throw new IllegalArgumentException("depend must not null");
        }
        checkContext(depend.getContext());
        this.checkId(depend.aid());
    }

    private void checkId(String id) {
        if (TextUtils.isEmpty(id)) {
            throw new IllegalArgumentException("id must not null");
        }
    }

    private void checkInitialized(String id) {
        if (managers.get(id) == null) {
            throw new IllegalArgumentException("The manager instance to ID is not initialized");
        }
    }

    private AdTNCSdk() {
    }

}
