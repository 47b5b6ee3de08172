// Stand-in for the xbridge web-bridge SDK (outside code): the registry of method classes by name.
package com.bytedance.ies.xbridge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class XBridge {

    private static final Map<String, Class<? extends XBridgeMethod>> METHODS = new ConcurrentHashMap<>();

    private static String key(XBridgePlatformType type, String name, String namespace) {
        return (namespace == null ? "DEFAULT" : namespace) + '/' + name;
    }

    public static void registerMethod(Class<? extends XBridgeMethod> clazz, String name, XBridgePlatformType type,
                                      String namespace) {
        if (clazz != null && name != null) {
            METHODS.put(key(type, name, namespace), clazz);
        }
    }

    public static Class<? extends XBridgeMethod> findMethodClass(XBridgePlatformType type, String name, String namespace) {
        return name == null ? null : METHODS.get(key(type, name, namespace));
    }
}
