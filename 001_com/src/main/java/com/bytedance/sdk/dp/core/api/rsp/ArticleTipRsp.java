package com.bytedance.sdk.dp.core.api.rsp;

import com.bytedance.sdk.dp.model.ArticleTip;
import com.bytedance.sdk.dp.net.api.BaseRsp;

/**
 * {"ret","msg","data":{"count","tip"}} of the refresh tip.
 */
public class ArticleTipRsp extends BaseRsp<ArticleTip> {
}
