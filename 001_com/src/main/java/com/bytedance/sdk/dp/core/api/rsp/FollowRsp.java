package com.bytedance.sdk.dp.core.api.rsp;

import com.bytedance.sdk.dp.model.Follow;
import com.bytedance.sdk.dp.net.api.BaseRsp;

/**
 * {"ret","msg","data":{"status","user_id","create","description","user_info"}} of a follow.
 */
public class FollowRsp extends BaseRsp<Follow> {
}
