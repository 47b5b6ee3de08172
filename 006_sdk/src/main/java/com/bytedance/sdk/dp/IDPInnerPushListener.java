package com.bytedance.sdk.dp;

/**
 * 内推消息回调
 */
public abstract class IDPInnerPushListener extends IDPDrawListener {

}
