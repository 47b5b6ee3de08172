/*
 * Native-data form of a banner feed. Its enterDetail opens the immersive play screen for the feed,
 * using the small-card code ids from DynamicManager and the widget's scene and listeners. It then
 * reports a component click and logs activity under the "banner" label.
 */
package com.bytedance.sdk.dp.core.business.bucomponent.banner;

import com.bytedance.sdk.dp.DPWidgetBannerParams;
import com.bytedance.sdk.dp.base.dynamic.DynamicManager;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.business.ActiveLog;
import com.bytedance.sdk.dp.core.business.bunative.BaseNativeData;
import com.bytedance.sdk.dp.core.business.reporter.ComponentReporter;
import com.bytedance.sdk.dp.model.Feed;

public class BannerNativeData extends BaseNativeData {
    private final DPWidgetBannerParams mParams;
    private final ActiveLog mActiveLog;

    public BannerNativeData(Feed feed, String category, DPWidgetBannerParams params) {
        super(feed, category);
        mParams = params;
        mActiveLog = new ActiveLog(null, mCategory, "banner", null);
    }

    @Override
    public void enterDetail() {
        // A null feed makes the call do nothing: there is no navigation, no click report and no
        // activity log.
        if (mFeed == null) {
            return;
        }
        DPDrawPlayActivity.go4Banner(mFeed, DynamicManager.getInstance().getSmallCardDrawCodeId(), DynamicManager.getInstance().getSmallCardDrawNativeCodeId(),
                mParams.mScene, mParams.mListener, mParams.mAdListener);
        ComponentReporter.reportComponentClick("video_banner", mParams.mComponentPosition, mParams.mScene, mFeed, null);
        mActiveLog.active(mParams.mScene);
    }
}
