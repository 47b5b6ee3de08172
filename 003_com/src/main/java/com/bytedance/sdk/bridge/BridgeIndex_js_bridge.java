/*
 * Lists the bridge calls served by BridgeModule and builds reflective metadata for them. Callers
 * obtain the name-to-class map, then request info for a bridge name. That lookup registers every
 * method of the owning class into a class-to-SubscriberInfo map, which is then copied into the
 * caller's map. Both maps are static, so all instances share them.
 */
package com.bytedance.sdk.bridge;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.bytedance.sdk.empay.proguard.callback.BridgeCallback;
import com.bytedance.sdk.empay.proguard.bridge.BridgeModule;

public class BridgeIndex_js_bridge implements SubscriberIndex {
    /**
     * Filled lazily, one class at a time, by putSubscriberInfoMap; entries persist across calls
     * and instances.
     */
    private static Map<Class<?>, SubscriberInfo> sSubscriberInfoMap = new HashMap();
    private static Map<String, Class<?>> sClassNameMap = new HashMap();

    /**
     * Only BridgeModule is recognised; any other class adds nothing. If any one method lookup
     * fails, the whole BridgeModule entry is removed, so a partly registered class does not
     * remain.
     */
    public void putSubscriberInfoMap(Class<?> clazz) {
        if (clazz.equals(BridgeModule.class)) {
            try {
                putSubscriberInfo(BridgeModule.class, BridgeModule.class.getDeclaredMethod("close", new Class[0]), "close", "public", "ASYNC", new BridgeParam[0]);
                putSubscriberInfo(BridgeModule.class, BridgeModule.class.getDeclaredMethod("onPageVisible", new Class[]{BridgeCallback.class}), "onPageVisible", "public", "ASYNC", new BridgeParam[]{new BridgeParam(1)});
                putSubscriberInfo(BridgeModule.class, BridgeModule.class.getDeclaredMethod("onPageInvisible", new Class[]{BridgeCallback.class}), "onPageInvisible", "public", "ASYNC", new BridgeParam[]{new BridgeParam(1)});
                putSubscriberInfo(BridgeModule.class, BridgeModule.class.getDeclaredMethod("setSwipeEnabled", new Class[0]), "setSwipeEnabled", "public", "ASYNC", new BridgeParam[0]);
                putSubscriberInfo(BridgeModule.class, BridgeModule.class.getDeclaredMethod("setSwipeDisabled", new Class[0]), "setSwipeDisabled", "public", "ASYNC", new BridgeParam[0]);
                putSubscriberInfo(BridgeModule.class, BridgeModule.class.getDeclaredMethod("setTitle", new Class[]{String.class, JSONObject.class}), "setTitle", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(0, String.class, "title", "", false), new BridgeParam(0, JSONObject.class, "__all_params__", null, false)});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                sSubscriberInfoMap.remove(BridgeModule.class);
            }
        }
    }

    private static void putSubscriberInfo(Class<?> clazz, Method method, String methodName, String access, String threadMode, BridgeParam[] bridgeParams) {
        // setAccessible lets the stored Method be invoked reflectively even if it is not public.
        method.setAccessible(true);
        SubscriberInfo subscriberInfo;
        // Reuses the class's existing SubscriberInfo so all six methods collect in one entry;
        // registering a name again replaces its earlier BridgeMethodInfo.
        if (sSubscriberInfoMap.containsKey(clazz)) {
            subscriberInfo = sSubscriberInfoMap.get(clazz);
        } else {
            subscriberInfo = new SubscriberInfo();
            sSubscriberInfoMap.put(clazz, subscriberInfo);
        }
        subscriberInfo.addMethod(methodName, new BridgeMethodInfo(method, methodName, access, threadMode, bridgeParams));
    }

    @Override
    public void getSubscriberInfoMap(Map<Class<?>, SubscriberInfo> subscriberInfoMap, String bridgeName) {
        if (sClassNameMap.isEmpty()) {
            getSubscriberClassMap();
        }
        if (sClassNameMap.containsKey(bridgeName)) {
            putSubscriberInfoMap(sClassNameMap.get(bridgeName));
        }
        subscriberInfoMap.putAll(sSubscriberInfoMap);
    }

    /**
     * Putting the same six keys again leaves the map unchanged, so repeated calls are harmless.
     */
    private void getSubscriberClassMap() {
        try {
            sClassNameMap.put("close", BridgeModule.class);
            sClassNameMap.put("onPageVisible", BridgeModule.class);
            sClassNameMap.put("onPageInvisible", BridgeModule.class);
            sClassNameMap.put("setSwipeEnabled", BridgeModule.class);
            sClassNameMap.put("setSwipeDisabled", BridgeModule.class);
            sClassNameMap.put("setTitle", BridgeModule.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getSubscriberClassMap(Map<String, Class<?>> subscriberClassMap) {
        getSubscriberClassMap();
        subscriberClassMap.putAll(sClassNameMap);
    }
}
