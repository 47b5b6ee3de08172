// Stand-in for the ad SDK's mediation framework (outside service): the configuration of a native load.
package com.bytedance.sdk.openadsdk.mediation.adapter.feed;

import android.content.Context;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdConfiguration;

public class PAGMNativeAdConfiguration extends PAGMAdConfiguration {
    public PAGMNativeAdConfiguration(Context context, Bundle serverParameters, String bidResponse) {
        super(context, serverParameters, bidResponse);
    }
}
