/*
 * Callback contract that receives a LogoutInfo describing a logout.
 */
package com.alralin.nounsdk.proguard.account;

public interface LogoutListener {
    void onLogout(LogoutInfo logoutInfo);
}
