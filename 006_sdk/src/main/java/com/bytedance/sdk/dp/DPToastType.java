/*
 * Toast categories: none, or network error.
 */
package com.bytedance.sdk.dp;

public enum DPToastType {
    /**
     * 无
     */
    NONE,
    /**
     * 网络异常
     */
    NETWORK_ERROR
}
