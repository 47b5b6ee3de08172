package com.bytedance.sdk.dp.net.cb;

import com.bytedance.sdk.dp.net.req.NetBuilder;
import com.bytedance.sdk.dp.net.req.NetResponse;

/**
 * The result of one request: the answer, or the error with its code.
 */
public abstract class NetCallback<T> {

    public abstract void onNetError(NetBuilder builder, int code, String msg, Throwable err);

    public abstract void onNetSuccess(NetBuilder builder, NetResponse<T> response);
}
