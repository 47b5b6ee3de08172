/*
 * Response carrying an Account exposed through the Accountable getter; the public account field
 * stays null until assigned after construction.
 */
package com.alralin.nounsdk.proguard.model;

import com.alralin.nounsdk.proguard.entity.Accountable;
import com.alralin.nounsdk.proguard.user.Account;
import com.alralin.nounsdk.proguard.response.BaseResponse;

public class AccountResponse extends BaseResponse implements Accountable {
    public Account account;

    public AccountResponse(boolean success, int type) {
        super(success, type);
    }

    @Override
    public Account getAccount() {
        return account;
    }
}
