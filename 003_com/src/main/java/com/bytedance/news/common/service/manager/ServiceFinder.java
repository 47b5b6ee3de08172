package com.bytedance.news.common.service.manager;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * Finds the implementation of a service that a module declares in its META-INF/services entry.
 */
public final class ServiceFinder {
    private ServiceFinder() {
    }

    public static <T> T findService(Class<T> clazz) {
        try {
            Iterator<T> it = ServiceLoader.load(clazz, clazz.getClassLoader()).iterator();
            return it.hasNext() ? it.next() : null;
        } catch (Throwable e) {
            return null;
        }
    }
}
