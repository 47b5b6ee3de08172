/*
 * Declares the contract for the signed-in account: saving it, its token and session key, login and
 * online state, and logout listeners.
 */
package com.alralin.nounsdk.proguard.account;

import com.alralin.nounsdk.proguard.user.Account;

public interface AccountManager {
    void saveAccount(Account account, boolean force);
    void setToken(String token);
    Account getAccount();
    boolean isLoggedIn();
    String getSessionKey();
    void setLogoutInfo(LogoutInfo logoutInfo);
    void registerListener(LogoutListener listener);
    void setOnline(boolean status);
}
