/*
 * Creates a session manager for the given Reloadable target.
 */
package com.alralin.nounsdk.proguard.session;

public interface ManagerFactory {
    BaseSessionManager createManager(Reloadable target);
}
