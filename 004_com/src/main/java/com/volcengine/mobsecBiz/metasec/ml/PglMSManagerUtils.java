/*
 * Static front over MSCore: init registers the core configuration under a fixed name, get wraps
 * the handle for an id in a PglMSManager, and the other methods forward token, version, pause and
 * resume calls.
 */
package com.volcengine.mobsecBiz.metasec.ml;

import android.content.Context;

import ms.bz.bd.c.Pgl.MSCore;

public final class PglMSManagerUtils {
    private PglMSManagerUtils() {
    }

    public static synchronized PglMSManager get(String id) {
        MSCore.Handle handle = MSCore.getHandle(id);
        // Returns null when MSCore has no handle for the id, so callers must check the result.
        if (handle != null) {
            return new PglMSManager(handle);
        }
        return null;
    }

    public static synchronized boolean init(Context context, PglMSConfig pglMSConfig) {
        // The synchronized methods lock on the class, so get, init and initToken run one at a
        // time; versionInfo, pause and resume take no lock.
        return MSCore.init(context, pglMSConfig.getCoreConfig(), "Pglbizssdk_ml", null);
    }

    public static String versionInfo() {
        return MSCore.versionInfo();
    }

    public static synchronized void initToken(String token) {
        MSCore.initToken(token);
    }

    public static void pause() {
        MSCore.pause();
    }

    public static void resume() {
        MSCore.resume();
    }
}
