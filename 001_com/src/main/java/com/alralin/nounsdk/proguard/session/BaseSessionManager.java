package com.alralin.nounsdk.proguard.session;

/**
 * A session manager that a ManagerFactory creates for a Reloadable target.
 */
public interface BaseSessionManager {
}
