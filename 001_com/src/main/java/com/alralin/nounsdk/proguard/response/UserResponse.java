/*
 * Response holding user profile, account and binding details plus server time and expiry time, all
 * public and unset at construction.
 */
package com.alralin.nounsdk.proguard.response;

import com.alralin.nounsdk.proguard.user.Account;
import com.alralin.nounsdk.proguard.bind.BindInfo;

public class UserResponse extends BaseResponse {
    public Account account;
    public BindInfo bindInfo;
    public String userId;
    public String nickname;
    public String avatarUrl;
    public String email;
    public String phone;
    public long serverTime;
    public long expiresAt;
    private String token;

    public UserResponse(boolean success, int type) {
        super(success, type);
    }

    /**
     * The token field is private, and this setter is the class's only access to it.
     */
    public void setToken(String token) {
        this.token = token;
    }
}
