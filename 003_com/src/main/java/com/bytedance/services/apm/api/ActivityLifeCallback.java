/*
 * Empty callback type that IActivityLifeManager's register and unregister methods take.
 */
package com.bytedance.services.apm.api;

public interface ActivityLifeCallback {
}
