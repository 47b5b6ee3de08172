// Stand-in for the ad SDK's mediation framework (outside service): the configuration of an interstitial load.
package com.bytedance.sdk.openadsdk.mediation.adapter.interstitial;

import android.content.Context;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdConfiguration;

public class PAGMInterstitialAdConfiguration extends PAGMAdConfiguration {
    public PAGMInterstitialAdConfiguration(Context context, Bundle serverParameters, String bidResponse) {
        super(context, serverParameters, bidResponse);
    }
}
