package com.volcengine.mobsecBiz.metasec.ml;

import ms.bz.bd.c.Pgl.MSCore;

/**
 * What PglMSManagerUtils.init is given: the app id, handed to the core as its configuration.
 */
public final class PglMSConfig {
    private final MSCore.Config coreConfig;

    public PglMSConfig(String appId) {
        this.coreConfig = new MSCore.Config(appId);
    }

    public MSCore.Config getCoreConfig() {
        return coreConfig;
    }
}
