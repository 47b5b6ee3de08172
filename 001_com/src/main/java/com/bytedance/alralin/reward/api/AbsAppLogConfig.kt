/*
 * Subclasses override these AppLog setup hooks; every default is off or null.
 */
package com.bytedance.alralin.reward.api

import com.bytedance.applog.IAppLogInstance

public abstract class AbsAppLogConfig {
    open fun autoInitAppLog() = false

    open fun provideAppLogInst(): IAppLogInstance? = null

    open fun isPrivatizationDeployment() = false
}
