package com.bytedance.sdk.dp;

/**
 * 权限检测角色，默认 NONE
 */
public enum DPRole {
    NONE,
    USER,
    HOST
}
