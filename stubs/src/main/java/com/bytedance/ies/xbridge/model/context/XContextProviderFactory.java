// Stand-in for the xbridge web-bridge SDK (outside code): hands host objects (activity, webview,
// listeners) to the bridge methods by type.
package com.bytedance.ies.xbridge.model.context;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class XContextProviderFactory {

    private final Map<Class<?>, Object> holders = new ConcurrentHashMap<>();

    public <T> void registerHolder(Class<T> clazz, T instance) {
        if (clazz != null && instance != null) {
            holders.put(clazz, instance);
        }
    }

    public <T> void registerWeakHolder(Class<T> clazz, T instance) {
        if (clazz != null && instance != null) {
            holders.put(clazz, new WeakReference<Object>(instance));
        }
    }

    public void removeProvider(Class<?> clazz) {
        holders.remove(clazz);
    }

    /** Drops every holder (the page is destroyed). */
    public void removeAll() {
        holders.clear();
    }

    /** The object registered for the class (or a subclass of it), or null. */
    @SuppressWarnings("unchecked")
    public <T> T provideInstance(Class<T> clazz) {
        Object held = holders.get(clazz);
        if (held == null) {
            for (Map.Entry<Class<?>, Object> e : holders.entrySet()) {
                if (clazz.isAssignableFrom(e.getKey())) {
                    held = e.getValue();
                    break;
                }
            }
        }
        if (held instanceof WeakReference) {
            held = ((WeakReference<?>) held).get();
        }
        return clazz.isInstance(held) ? (T) held : null;
    }
}
