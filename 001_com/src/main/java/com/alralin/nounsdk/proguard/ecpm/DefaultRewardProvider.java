/*
 * Fallback ad provider that never loads or shows an ad. Each call logs the rit under the
 * NoneReward tag. It then reports failure to the given listener right away, on the caller's
 * thread.
 */
package com.alralin.nounsdk.proguard.ecpm;

import android.content.Context;

import com.bytedance.ug.sdk.luckycat.utils.Logger;
import com.alralin.nounsdk.proguard.rewardad.AdLoadListener;
import com.alralin.nounsdk.proguard.rewardad.AdProvider;
import com.alralin.nounsdk.proguard.rewardad.AdShowListener;

import java.util.Map;

public class DefaultRewardProvider extends AdProvider {

    public DefaultRewardProvider(String rit) {
        super(rit);
    }


    @Override
    public void loadAd(String rit, Context context, Map<String, String> extTags, AdLoadListener listener) {
        Logger.e("NoneReward", "load rit:" + rit + " default implementation");
        // Always fails with code 90042 and message unknown, so callers go straight to their
        // failure path.
        listener.onLoadFail(90042, "unknown");
    }

    @Override
    public void showAd(String rit, Context context, AdShowListener listener) {
        Logger.e("NoneReward", "show rit:" + rit + " default implementation");
        listener.onShowFail(90042, "unknown", false);
    }
}
