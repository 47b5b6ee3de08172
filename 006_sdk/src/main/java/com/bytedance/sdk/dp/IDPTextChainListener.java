package com.bytedance.sdk.dp;

/**
 * 文字链接支持的回调方法
 */
public abstract class IDPTextChainListener extends IDPDrawListener {
}
