package com.bytedance.sdk.dp.core.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that holds at most its capacity of entries, dropping the least recently used.
 */
public class LRUCache<K, V> extends LinkedHashMap<K, V> {
    private final int mCapacity;

    public LRUCache(int capacity) {
        super(16, 0.75f, true);
        mCapacity = capacity;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > mCapacity;
    }
}
