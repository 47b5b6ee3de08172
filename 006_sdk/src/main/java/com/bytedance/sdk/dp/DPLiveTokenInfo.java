package com.bytedance.sdk.dp;

public class DPLiveTokenInfo {
    public String accessToken;
    public String openId;
    /**
     * Milliseconds since the epoch; compare with System.currentTimeMillis(), not with a seconds
     * value.
     */
    public long expireAt;
    public String name;

    /**
     * @param accessToken 授权token
     * @param openId      抖音 openId
     * @param expireAt    过期时间,距离1970的毫秒数
     * @param name        昵称
     */
    public DPLiveTokenInfo(String accessToken, String openId, long expireAt, String name) {
        this.accessToken = accessToken;
        this.openId = openId;
        this.expireAt = expireAt;
        this.name = name;
    }
}
