/*
 * Immutable pair of a nickname and an avatar URL, fixed at construction. The constructor checks
 * neither value, so either may be null.
 */
package com.bytedance.ug.sdk.luckycat.api.model;

public class LuckycatUserInfo {
    private final String nickName;
    private final String avatarUrl;

    public LuckycatUserInfo(String nickName, String avatarUrl) {
        this.nickName = nickName;
        this.avatarUrl = avatarUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
