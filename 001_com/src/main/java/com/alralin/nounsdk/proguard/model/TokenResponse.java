/*
 * User response that adds a session token and exposes the inherited account field through
 * Accountable.
 */
package com.alralin.nounsdk.proguard.model;

import com.alralin.nounsdk.proguard.entity.Accountable;
import com.alralin.nounsdk.proguard.user.Account;
import com.alralin.nounsdk.proguard.response.UserResponse;

public class TokenResponse extends UserResponse implements Accountable {
    public String sessionToken;

    public TokenResponse(boolean success, int type) {
        super(success, type);
    }

    @Override
    public Account getAccount() {
        // Returns the account field declared in UserResponse, null until set.
        return account;
    }
}
