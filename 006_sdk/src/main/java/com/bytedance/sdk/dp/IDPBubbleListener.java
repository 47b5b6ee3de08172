package com.bytedance.sdk.dp;

/**
 * 点赞评论回调
 */
public abstract class IDPBubbleListener extends IDPDrawListener {
}
