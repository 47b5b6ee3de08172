package com.bytedance.news.common.service.manager;

/**
 * Marks an interface that ServiceManager hands out.
 */
public interface IService {
}
