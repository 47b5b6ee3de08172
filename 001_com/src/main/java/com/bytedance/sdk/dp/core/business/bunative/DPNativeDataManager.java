/*
 * Entry point for loading native news and video items, and for opening their detail pages later
 * from only a group id and the data extra string that BaseNativeData produced. Each load is handed
 * to a new NativePresenter. Detail entry first calls parseFeed, which checks the 16-character
 * suffix against the group id, decodes the payload and rebuilds a Feed with its like, favor and
 * category state. A null result ends the call silently. After that, news items branch on cell type
 * and video items on the channel in the params.
 */
package com.bytedance.sdk.dp.core.business.bunative;

import android.text.TextUtils;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.DPWidgetVideoParams;
import com.bytedance.sdk.dp.IDPNativeCpsDataListener;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.base.dynamic.DynamicManager;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.core.api.req.CpsServiceApi;
import com.bytedance.sdk.dp.core.api.req.FeedApi;
import com.bytedance.sdk.dp.core.business.bunewsdetail.NewsDetailParams;
import com.bytedance.sdk.dp.core.business.reporter.ComponentReporter;
import com.bytedance.sdk.dp.core.util.StringUtils;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.Encrypt;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.LG;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DPNativeDataManager {

    public static final String TAG = "DPNativeDataManager";
    /**
     * Cell type values: 0 opens the article detail page and 49 opens the draw video player. Any
     * other type opens nothing.
     */
    public static final int NEWS_LIST = 0;
    public static final int DRAW_VIDEO = 49;
    /**
     * JSON keys shared with BaseNativeData.getDataExtra; changing one side breaks parsing of
     * strings already handed out.
     */
    public static final String FEED_ORIGINAL = "feed_original";
    public static final String IS_LIKE = "is_like";
    public static final String IS_FAVOR = "is_favor";
    public static final String CATEGORY = "category";

    private DPNativeDataManager() {

    }

    /**
     * Instances hold no state, so each call simply makes a new manager.
     */
    public static DPNativeDataManager build() {
        return new DPNativeDataManager();
    }

    public void loadVideo(DPWidgetVideoParams params, IDPNativeData.DPNativeDataListener listener) {
        // A fresh presenter per call means its loading flag never blocks a later call made through
        // this method.
        new NativePresenter().loadVideo(listener, params);
    }

    public void enterVideoDetail(DPWidgetVideoParams params, long groupId, String dataExtra) {
        Feed feed = parseFeed(groupId, dataExtra);
        if (feed == null) {
            return;
        }
        // These three channel names match the ones NativePresenter.loadVideo maps to request
        // scenes. Each opens the player in its own mode and reports a click with the matching
        // component name; any other channel does nothing.
        switch (params.mChannel) {
            case "channel_banner":
                DPDrawPlayActivity.go4Banner(feed, DynamicManager.getInstance().getSmallCardDrawCodeId(),
                        DynamicManager.getInstance().getSmallCardDrawNativeCodeId(), params.mScene,
                        params.mListener, params.mAdListener);
                ComponentReporter.reportComponentClick("video_banner", params.mComponentPosition,
                        params.mScene, feed, null);
                break;
            case "channel_text_chain":
                DPDrawPlayActivity.go4TextChain(feed,
                        DynamicManager.getInstance().getSmallCardDrawCodeId(),
                        DynamicManager.getInstance().getSmallCardDrawNativeCodeId(),
                        params.mScene, params.mListener, params.mAdListener);
                ComponentReporter.reportComponentClick("video_text_chain", params.mComponentPosition,
                        params.mScene, feed, null);
                break;
            case "channel_inner_push":
                DPDrawPlayActivity.go4InnerPush(feed, DynamicManager.getInstance().getSmallCardDrawCodeId(),
                        DynamicManager.getInstance().getSmallCardDrawNativeCodeId(), params.mScene,
                        params.mListener, params.mAdListener);
                ComponentReporter.reportComponentClick("video_inner_push", params.mComponentPosition,
                        params.mScene, feed, null);
                break;
            default:
                break;
        }
    }

    public void loadNews(DPWidgetNewsParams params, IDPNativeData.DPNativeDataListener listener) {
        new NativePresenter().loadNews(listener, params);
    }

    public void enterNewsDetail(DPWidgetNewsParams params, long groupId, String dataExtra) {
        Feed feed = parseFeed(groupId, dataExtra);
        if (feed == null) {
            return;
        }
        if (feed.getCellType() == NEWS_LIST) {
            goNewsDetail(params, feed);
        } else if (feed.getCellType() == DRAW_VIDEO) {
            goDrawDetail(params, feed);
        }
    }

    public void loadCpsProducts(JSONObject params, IDPNativeCpsDataListener listener) {
        CpsServiceApi.searchProductForRaw(params, listener);
    }

    public void enterCpsProductPage(JSONObject data, IDPWidgetFactory.IEnterListener listener) {

    }

    private Feed parseFeed(long groupId, String dataExtra) {
        // A string of 16 characters or fewer cannot hold both a payload and the key suffix, so it
        // is rejected before any substring call.
        if (TextUtils.isEmpty(dataExtra) || dataExtra.length() <= 16) {
            return null;
        }
        String strGid = String.valueOf(groupId);
        // Example: for a 50-character extra, characters 34 to 49 are the suffix and characters 0
        // to 33 are the encoded payload. The suffix is reversed back before the comparison.
        String gidCipher = StringUtils.reverse(dataExtra.substring(dataExtra.length() - 16));
        String gidCipherOrigin = Encrypt.buildAesKey(strGid);
        // A mismatch means the extra was made for a different group id, so no feed is rebuilt.
        if (!TextUtils.isEmpty(gidCipher) && !gidCipher.equals(gidCipherOrigin)) {
            return null;
        }
        String feedDataCipher = dataExtra.substring(0, dataExtra.length() - 16);
        // The payload is decoded with the same decimal group id string that getDataExtra used as
        // its key.
        String feedData = Encrypt.decode(feedDataCipher, strGid);
        JSONObject jsonObject = JSON.build(feedData);
        boolean isLike = JSON.getBoolean(jsonObject, IS_LIKE);
        boolean isFavor = JSON.getBoolean(jsonObject, IS_FAVOR);
        String category = JSON.getString(jsonObject, CATEGORY);
        // The raw feed JSON was stored as a string, so it is parsed a second time before FeedApi
        // turns it into a Feed.
        JSONObject feedObj = JSON.build(JSON.getString(jsonObject, FEED_ORIGINAL));
        Feed feed = FeedApi.parseFeed(feedObj);
        // Like and favor come from the payload and override whatever FeedApi set from the raw feed
        // JSON.
        feed.setLike(isLike);
        feed.setFavor(isFavor);
        // An empty category leaves whatever category FeedApi set.
        if (!TextUtils.isEmpty(category)) {
            feed.setCategoryName(category);
        }
        return feed;
    }

    private void goDrawDetail(DPWidgetNewsParams params, Feed feed) {
        LG.d(TAG, "click native news draw video item, start draw video page");
        if (params == null) {
            // Without params the player opens with empty ad code ids and scene, no listeners, a 64
            // top padding and no extra parameters.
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
        // Related articles are turned off, and the feed's own category name is passed on together
        // with the widget params.
        DPNewsDetailActivity.go(NewsDetailParams.obtain()
                .related(false, 0)
                .feed(feed)
                .category(feed.getCategoryName())
                .widgetParams(params));
    }
}
