/*
 * Gives one feed of the text chain a detail action for callers that draw their own UI. enterDetail
 * repeats the steps of a row click in DPTextChainView: it opens the player for the feed, reports a
 * component click and logs activity under the scene in params.
 */
package com.bytedance.sdk.dp.core.business.bucomponent.textlink;

import com.bytedance.sdk.dp.DPWidgetTextChainParams;
import com.bytedance.sdk.dp.base.dynamic.DynamicManager;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.business.ActiveLog;
import com.bytedance.sdk.dp.core.business.bunative.BaseNativeData;
import com.bytedance.sdk.dp.core.business.reporter.ComponentReporter;
import com.bytedance.sdk.dp.model.Feed;

public class TextChainNativeData extends BaseNativeData {
    private DPWidgetTextChainParams mParams;

    private final ActiveLog mActiveLog;

    public TextChainNativeData(Feed feed, String category, DPWidgetTextChainParams params) {
        super(feed, category);
        mParams = params;
        // mCategory is the base class field, read after the super constructor has run.
        mActiveLog = new ActiveLog(null, mCategory, "textlink", null);
    }

    @Override
    public void enterDetail() {
        // Without a feed there is nothing to open, so no click is reported or logged.
        if (mFeed == null) {
            return;
        }
        DPDrawPlayActivity.go4TextChain(mFeed,
                DynamicManager.getInstance().getSmallCardDrawCodeId(),
                DynamicManager.getInstance().getSmallCardDrawNativeCodeId(), mParams.mScene,
                mParams.mListener, mParams.mAdListener);
        ComponentReporter.reportComponentClick("video_text_chain", mParams.mComponentPosition, mParams.mScene, mFeed, null);
        mActiveLog.active(mParams.mScene);
    }
}
