package com.volcengine.mobsecBiz.metasec.ml;

import ms.bz.bd.c.Pgl.MSCore;

/**
 * The manager PglMSManagerUtils.get hands out: one wrapper around the core's handle for an app id.
 */
public final class PglMSManager {
    private final MSCore.Handle handle;

    PglMSManager(MSCore.Handle handle) {
        this.handle = handle;
    }

    public String getAppId() {
        return handle.getAppId();
    }
}
