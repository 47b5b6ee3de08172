package com.bytedance.sdk.bridge;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BridgeRegistry {
    private static final List<String> names = new CopyOnWriteArrayList();
    private static final List<SubscriberIndex> bridges = new CopyOnWriteArrayList();

    /**
     * Clears and refills the shared list on every call and returns that list itself.
     */
    public static List<SubscriberIndex> getBridges() {
        bridges.clear();
        initialize();
        return bridges;
    }

    static void initialize() {
        bridges.add(new BridgeIndex_base_h5());
        bridges.add(new BridgeIndex_js_bridge());
    }
}
