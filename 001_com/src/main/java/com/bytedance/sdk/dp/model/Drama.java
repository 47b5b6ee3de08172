package com.bytedance.sdk.dp.model;

import com.bytedance.sdk.dp.DPDrama;

/**
 * A short drama as the SDK's feed carries it: the public drama data plus the request it came from.
 */
public class Drama extends DPDrama {
    public String reqId;
}
