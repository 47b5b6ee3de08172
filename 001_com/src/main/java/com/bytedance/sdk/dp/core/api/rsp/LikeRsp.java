package com.bytedance.sdk.dp.core.api.rsp;

import com.bytedance.sdk.dp.net.api.BaseRsp;

/**
 * The answer of a like or unlike: only ret and msg.
 */
public class LikeRsp extends BaseRsp<Object> {
}
