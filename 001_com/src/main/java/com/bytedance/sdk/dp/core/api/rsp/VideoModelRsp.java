package com.bytedance.sdk.dp.core.api.rsp;

import com.bytedance.sdk.dp.model.VideoM;
import com.bytedance.sdk.dp.net.api.BaseRsp;

/**
 * {"ret","msg","data":{video model}}: a fresh play model of a video (the old one expired).
 */
public class VideoModelRsp extends BaseRsp<VideoM> {
}
