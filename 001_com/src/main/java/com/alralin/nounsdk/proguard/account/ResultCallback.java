/*
 * Callback contract that receives an identity key together with a LoginHandler.
 */
package com.alralin.nounsdk.proguard.account;

import com.alralin.nounsdk.proguard.login.LoginHandler;

public interface ResultCallback {
    void onResult(String identityKey, LoginHandler handler);
}
