package com.bytedance.sdk.dp.core.api.rsp;

import com.bytedance.sdk.dp.net.api.BaseRsp;

/**
 * The answer of a drama action (clearing the watch history): only ret and msg.
 */
public class DramaActionRsp extends BaseRsp<Object> {
}
