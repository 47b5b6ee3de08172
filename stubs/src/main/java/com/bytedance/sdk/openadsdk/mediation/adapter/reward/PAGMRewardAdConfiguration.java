// Stand-in for the ad SDK's mediation framework (outside service): the configuration of a rewarded load.
package com.bytedance.sdk.openadsdk.mediation.adapter.reward;

import android.content.Context;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdConfiguration;

public class PAGMRewardAdConfiguration extends PAGMAdConfiguration {
    public PAGMRewardAdConfiguration(Context context, Bundle serverParameters, String bidResponse) {
        super(context, serverParameters, bidResponse);
    }
}
