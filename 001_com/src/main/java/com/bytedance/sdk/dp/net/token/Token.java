package com.bytedance.sdk.dp.net.token;

/**
 * An access token as the register API hands it out; expire is in seconds.
 */
public class Token {
    private final String token;
    private final long expire;
    private final String userId;
    private final int userType;

    public Token(String token, long expire, String userId, int userType) {
        this.token = token;
        this.expire = expire;
        this.userId = userId;
        this.userType = userType;
    }

    public String getToken() {
        return token;
    }

    public long getExpire() {
        return expire;
    }

    public String getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }
}
