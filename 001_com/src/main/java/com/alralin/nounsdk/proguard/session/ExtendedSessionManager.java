/*
 * Session manager contract that adds a refresh operation to BaseSessionManager.
 */
package com.alralin.nounsdk.proguard.session;

public interface ExtendedSessionManager extends BaseSessionManager {
    void refresh();
}
