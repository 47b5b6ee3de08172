// Stand-in for the Pangle ad SDK (outside ad service; part of the com.bytedance.sdk.openadsdk stand-in tree): an app-open ad: loaded for any placement id (refused without one); shown once, then
// dismissed when the user leaves it, on the main thread (see StandInPag).
package com.bytedance.sdk.openadsdk.api.open;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.openadsdk.api.StandInPag;

public class PAGAppOpenAd extends StandInPag<PAGAppOpenAdInteractionListener> {
    public static void loadAd(String placementId, PAGAppOpenRequest request, PAGAppOpenAdLoadListener listener) {
        load(placementId, listener, PAGAppOpenAd::new);
    }

    @Override
    protected void shown(Activity activity) {
        // the ad's screen (the ad SDK's translucent app-open activity)
        activity.startActivity(new Intent().setClassName(activity, "com.bytedance.sdk.openadsdk.activity.TTAppOpenAdTransActivity"));
        super.shown(activity);
    }
}
