/*
 * Immutable record pairing a reflective Method with the bridge name, access level, thread mode and
 * parameter descriptors it was registered under. The access string is stored but has no getter.
 */
package com.bytedance.sdk.bridge;

import java.lang.reflect.Method;

public class BridgeMethodInfo {
    private final String name;
    private final BridgeParam[] params;
    private final String threadMode;
    private final Method method;
    private final String access;

    public BridgeMethodInfo(Method method, String name, String access, String threadMode, BridgeParam[] params) {
        this.method = method;
        this.name = name;
        this.access = access;
        this.threadMode = threadMode;
        this.params = params;
    }

    public Method getMethod() {
        return this.method;
    }

    public String getName() {
        return this.name;
    }

    public String getThreadMode() {
        return this.threadMode;
    }

    public BridgeParam[] getParams() {
        return this.params;
    }
}
