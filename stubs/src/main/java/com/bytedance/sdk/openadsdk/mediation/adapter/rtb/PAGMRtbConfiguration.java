// Stand-in for the ad SDK's mediation framework (outside service): the configuration of a bidding-token request.
package com.bytedance.sdk.openadsdk.mediation.adapter.rtb;

import android.content.Context;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdConfiguration;

public class PAGMRtbConfiguration extends PAGMAdConfiguration {
    public PAGMRtbConfiguration(Context context, Bundle serverParameters) {
        super(context, serverParameters, null);
    }
}
