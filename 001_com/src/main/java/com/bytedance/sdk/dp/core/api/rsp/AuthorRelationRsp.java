package com.bytedance.sdk.dp.core.api.rsp;

import com.bytedance.sdk.dp.net.api.BaseRsp;

/**
 * The answer of blocking or unblocking an author: only ret and msg.
 */
public class AuthorRelationRsp extends BaseRsp<Object> {
}
