/*
 * Service contract to register or unregister ActivityLifeCallback instances and to query an
 * isForeground state.
 */
package com.bytedance.services.apm.api;

import com.bytedance.news.common.service.manager.IService;

public interface IActivityLifeManager extends IService {

    void register(ActivityLifeCallback callback);

    void unregister(ActivityLifeCallback callback);

    boolean isForeground();
}
