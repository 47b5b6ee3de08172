/*
 * Contract for an index mapping bridge names to classes and classes to method metadata.
 */
package com.bytedance.sdk.bridge;

import java.util.Map;

public interface SubscriberIndex {
    void getSubscriberClassMap(Map<String, Class<?>> map);

    void getSubscriberInfoMap(Map<Class<?>, SubscriberInfo> map, String bridgeName);
}
