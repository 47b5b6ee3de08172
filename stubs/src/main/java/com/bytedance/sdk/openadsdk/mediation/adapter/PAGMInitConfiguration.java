// Stand-in for the ad SDK's mediation framework (outside service): the configuration an adapter is initialized with.
package com.bytedance.sdk.openadsdk.mediation.adapter;

import android.content.Context;
import android.os.Bundle;

public class PAGMInitConfiguration extends PAGMAdConfiguration {
    public PAGMInitConfiguration(Context context, Bundle serverParameters) {
        super(context, serverParameters, null);
    }
}
