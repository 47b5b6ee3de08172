package com.bytedance.news.common.service.manager;

/**
 * Told once when the service it waits for is first created.
 */
public interface ServiceCallback<T> {
    void onServiceCreated(T service);
}
