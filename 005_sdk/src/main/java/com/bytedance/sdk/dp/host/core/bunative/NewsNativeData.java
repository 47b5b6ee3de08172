/*
 * Gives news items their own click-through. It keeps the params the item was loaded with, and
 * enterDetail opens the detail page for cell type 0, the draw-video page for 49, and nothing for
 * other types. The two openers repeat NativeDataManager's openNewsDetail and openNewsDrawVideo
 * line for line, so the two paths stay the same only if both are changed together.
 */
package com.bytedance.sdk.dp.host.core.bunative;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.host.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.host.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.host.core.bunewsdetail.NewsDetailParams;
import com.bytedance.sdk.dp.proguard.model.Article;
import com.bytedance.sdk.dp.utils.LG;

import java.util.HashMap;
import java.util.Map;

public class NewsNativeData extends BaseNativeData {

    /**
     * The params from the load call. They may be null, which openDrawVideo handles with default
     * values.
     */
    private final DPWidgetNewsParams params;

    public NewsNativeData(Article feed, String category, DPWidgetNewsParams params) {
        super(feed, category);
        this.params = params;
    }

    @Override
    public void enterDetail() {
        if (mFeed == null) {
            return;
        }
        if (mFeed.getCellType() == 0) {
            openNewsDetail(params, mFeed);
        } else if (mFeed.getCellType() == 49) {
            openDrawVideo(params, mFeed);
        }
    }

    private void openDrawVideo(DPWidgetNewsParams params, Article feed) {
        LG.d("NewsNativeData", "click native news draw video item, start draw video page");
        // With no params, the page opens with empty ad ids, no listeners, padding 64 and no extra
        // map.
        if (params == null) {
            DPDrawPlayActivity.startFromNews(feed, "", "", "",
                    null, null, 64, null, false);
        } else {
            Map<String, String> ext = new HashMap<>();
            ext.put("end_type", params.mIsOutside ? "outside" : "inside");
            DPDrawPlayActivity.startFromNews(feed, params.mNewsDrawAdCodeId, params.mNewsDrawNativeAdCodeId, params.mScene,
                    params.mListener, params.mAdListener, params.mReportTopPadding, ext,
                    params.mDisableLuckView);
        }
    }

    private void openNewsDetail(DPWidgetNewsParams params, Article feed) {
        if (feed == null) {
            return;
        }
        LG.d("NewsNativeData", "click native news item, start news detail page");
        // The item id, not the group id, is passed as the detail page's group id.
        DPNewsDetailActivity.start(NewsDetailParams.create()
                .withFlags(false, 0)
                .withArticle(feed)
                .withGroupId(feed.getItemId())
                .withNewsParams(params));
    }

}
