// Stand-in for the ad SDK's mediation framework (outside service): the configuration of a banner load, with the size the host asks for.
package com.bytedance.sdk.openadsdk.mediation.adapter.banner;

import android.content.Context;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdConfiguration;

public class PAGMBannerAdConfiguration extends PAGMAdConfiguration {
    private final PAGMBannerSize pagBannerSize;

    public PAGMBannerAdConfiguration(Context context, Bundle serverParameters, String bidResponse, PAGMBannerSize size) {
        super(context, serverParameters, bidResponse);
        this.pagBannerSize = size;
    }

    public PAGMBannerSize getPagBannerSize() {
        return pagBannerSize;
    }
}
