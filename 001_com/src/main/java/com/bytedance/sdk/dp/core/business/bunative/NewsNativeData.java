/*
 * News item returned by news loads. Its enterDetail opens the right page directly from the held
 * feed and widget params, without the encoded round trip that DPNativeDataManager needs. Cell type
 * 0 opens the article detail page, 49 opens the draw video player, and any other type does
 * nothing.
 */
package com.bytedance.sdk.dp.core.business.bunative;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.core.business.bunewsdetail.NewsDetailParams;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.LG;

import java.util.HashMap;
import java.util.Map;

public class NewsNativeData extends BaseNativeData {

    private static final String TAG = "NewsNativeData";

    /**
     * Same cell type values that DPNativeDataManager uses.
     */
    public static final int NEWS_LIST = 0;
    public static final int DRAW_VIDEO = 49;

    /**
     * Widget params from the load call. When they are null, the draw player opens with empty ad
     * ids, no listeners and a 64 top padding.
     */
    private final DPWidgetNewsParams mParams;

    public NewsNativeData(Feed feed, String category, DPWidgetNewsParams params) {
        super(feed, category);
        mParams = params;
    }

    @Override
    public void enterDetail() {
        if (mFeed == null) {
            return;
        }
        if (mFeed.getCellType() == NEWS_LIST) {
            goNewsDetail(mParams, mFeed);
        } else if (mFeed.getCellType() == DRAW_VIDEO) {
            goDrawDetail(mParams, mFeed);
        }
    }

    private void goDrawDetail(DPWidgetNewsParams params, Feed feed) {
        LG.d(TAG, "click native news draw video item, start draw video page");
        if (params == null) {
            DPDrawPlayActivity.go4News(feed, "", "", "", null, null,
                    64f, null, false);
        } else {
            Map<String, Object> mapExtraParams = new HashMap<String, Object>();
            // end_type is "outside" when mIsOutside is true, and "inside" otherwise.
            mapExtraParams.put("end_type", params.mIsOutside ? "outside" :
                    "inside");
            DPDrawPlayActivity.go4News(feed, params.mNewsDrawAdCodeId, params.mNewsDrawNativeAdCodeId,
                    params.mScene, params.mListener, params.mAdListener,
                    params.mReportTopPadding, mapExtraParams, params.mDisableLuckView);
        }
    }

    private void goNewsDetail(DPWidgetNewsParams params, Feed feed) {
        if (feed == null) {
            return;
        }
        LG.d(TAG, "click native news item, start news detail page");
        // Related articles are off, and the feed's own category name is carried to the detail
        // page.
        DPNewsDetailActivity.go(NewsDetailParams.obtain()
                .related(false, 0)
                .feed(feed)
                .category(feed.getCategoryName())
                .widgetParams(params));
    }
}
