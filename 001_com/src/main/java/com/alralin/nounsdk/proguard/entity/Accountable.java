package com.alralin.nounsdk.proguard.entity;

import com.alralin.nounsdk.proguard.user.Account;

/**
 * A response that carries the signed-in account.
 */
public interface Accountable {
    Account getAccount();
}
