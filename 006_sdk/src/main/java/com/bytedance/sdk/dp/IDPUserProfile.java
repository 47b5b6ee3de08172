/*
 * Read-only access to a publisher's avatar, name and card cover strings.
 */
package com.bytedance.sdk.dp;

public interface IDPUserProfile {

    /**
     * 获取发布者头像
     */
    String getAvatar();

    /**
     * 获取发布者用户名
     */
    String getName();

    /**
     * 获取发布者名片封面
     */
    String getCover();
}
