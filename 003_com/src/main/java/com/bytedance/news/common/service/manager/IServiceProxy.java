package com.bytedance.news.common.service.manager;

/**
 * A generated "<interface>__ServiceProxy": makes the implementation of its service.
 */
public interface IServiceProxy<T> {
    T newInstance();
}
