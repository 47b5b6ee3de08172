package com.bytedance.sdk.dp.core.api.rsp;

import com.bytedance.sdk.dp.net.api.BaseRsp;

/**
 * The survey API's answer; it carries no data.
 */
public class FeedSurveyRsp extends BaseRsp<Object> {
}
