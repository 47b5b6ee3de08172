/*
 * Exposes a feed item as native data for callers that draw their own UI. enterDetail does what a
 * push-card click does: it opens the draw player with code ids from DynamicManager, reports a
 * "video_inner_push" click and logs activity for the scene, but it hides no view.
 */
package com.bytedance.sdk.dp.core.business.bucomponent.innerpush;

import com.bytedance.sdk.dp.DPWidgetInnerPushParams;
import com.bytedance.sdk.dp.base.dynamic.DynamicManager;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.business.ActiveLog;
import com.bytedance.sdk.dp.core.business.bunative.BaseNativeData;
import com.bytedance.sdk.dp.core.business.reporter.ComponentReporter;
import com.bytedance.sdk.dp.model.Feed;

public class InnerPushNativeData extends BaseNativeData {

    private final DPWidgetInnerPushParams mParams;
    private final ActiveLog mActiveLog;

    public InnerPushNativeData(Feed feed, String category, DPWidgetInnerPushParams params) {
        super(feed, category);
        mParams = params;
        // mCategory is set by the base constructor, so the log can only be built after super has
        // run.
        mActiveLog = new ActiveLog(null, mCategory, "inapp_push", null);
    }

    @Override
    public void enterDetail() {
        // Without a feed nothing happens: no player, no click report and no activity log.
        if (mFeed == null) {
            return;
        }
        DPDrawPlayActivity.go4InnerPush(mFeed,
                DynamicManager.getInstance().getSmallCardDrawCodeId(),DynamicManager.getInstance().getSmallCardDrawNativeCodeId(),
                mParams.mScene, mParams.mListener, mParams.mAdListener);
        ComponentReporter.reportComponentClick("video_inner_push", mParams.mComponentPosition, mParams.mScene, mFeed, null);
        mActiveLog.active(mParams.mScene);
    }
}
