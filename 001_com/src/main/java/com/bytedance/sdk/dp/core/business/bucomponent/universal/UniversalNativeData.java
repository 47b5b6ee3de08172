/*
 * Wraps one feed as a clickable native item. enterDetail opens the draw player for that feed with
 * the dynamic code ids and the params' scene, listeners and luck-view flag, then reports a
 * component click and logs an activation for the same scene.
 */
package com.bytedance.sdk.dp.core.business.bucomponent.universal;

import com.bytedance.sdk.dp.DPWidgetUniversalParams;
import com.bytedance.sdk.dp.base.dynamic.DynamicManager;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.business.ActiveLog;
import com.bytedance.sdk.dp.core.business.bunative.BaseNativeData;
import com.bytedance.sdk.dp.core.business.reporter.ComponentReporter;
import com.bytedance.sdk.dp.model.Feed;

public class UniversalNativeData extends BaseNativeData {

    private final DPWidgetUniversalParams mParams;
    private final ActiveLog mActiveLog;

    public UniversalNativeData(Feed feed, String category, DPWidgetUniversalParams params) {
        super(feed, category);
        mParams = params;
        // The activation log is tied to the category passed to the base class.
        mActiveLog = new ActiveLog(null, mCategory, "universal_interface", null);
    }

    @Override
    public void enterDetail() {
        // A null feed makes a click do nothing: no player, no click report and no activation.
        if (mFeed == null) {
            return;
        }
        DPDrawPlayActivity.go4UniversalInterface(mFeed,
                DynamicManager.getInstance().getSmallCardDrawCodeId(),
                DynamicManager.getInstance().getSmallCardDrawNativeCodeId(),
                mParams.mScene, mParams.mListener, mParams.mAdListener,
                mParams.mDisableLuckView);
        ComponentReporter.reportComponentClick("video_universal_interface",
                mParams.mComponentPosition, mParams.mScene, mFeed, null);
        mActiveLog.active(mParams.mScene);
    }

}
