/*
 * Collects one class's bridge methods keyed by name; adding an existing name overwrites the
 * previous entry.
 */
package com.bytedance.sdk.bridge;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class SubscriberInfo {
    private final Map<String, BridgeMethodInfo> methodsByName = new HashMap();

    public void addMethod(String methodName, BridgeMethodInfo bridgeMethodInfo) {
        this.methodsByName.put(methodName, bridgeMethodInfo);
    }

    /**
     * Returns the map's live values view, so later additions appear in it.
     */
    public Collection<BridgeMethodInfo> getMethods() {
        return this.methodsByName.values();
    }

    public boolean hasMethod(String methodName) {
        return this.methodsByName.containsKey(methodName);
    }
}
