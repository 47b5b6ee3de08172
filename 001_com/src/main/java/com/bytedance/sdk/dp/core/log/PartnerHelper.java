package com.bytedance.sdk.dp.core.log;

import com.bytedance.sdk.dp.core.DevInfo;

/**
 * The partner a request or log is sent under. Every scene tag uses the host's partner; the tag is
 * kept for scenes that report under another one.
 */
public class PartnerHelper {

    public static String getPartner(String tag) {
        return DevInfo.sPartner;
    }
}
