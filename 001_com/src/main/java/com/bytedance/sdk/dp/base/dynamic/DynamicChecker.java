/*
 * Fills empty ad code ids in place on a widget's params object. Every check method returns at once
 * on null params, then passes each id field through fill with a config key. Keys differ by widget,
 * and for grids and news they also depend on the card style or the outside flag.
 */
package com.bytedance.sdk.dp.base.dynamic;

import android.text.TextUtils;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;

/**
 * Fills the ad code ids a widget's params leave empty from the "ad" block of the host's content
 * config (DynamicManager); ids the host set stay as they are.
 */
public class DynamicChecker {

    public static void checkDraw(DPWidgetDrawParams params) {
        if (params == null) {
            return;
        }
        params.mAdCodeId = fill(params.mAdCodeId, "small_draw_code_id");
        params.mNativeAdCodeId = fill(params.mNativeAdCodeId, "small_draw_native_code_id");
        params.mLiveAdCodeId = fill(params.mLiveAdCodeId, "live_preview_draw_code_id");
        params.mLiveNativeAdCodeId = fill(params.mLiveNativeAdCodeId, "live_preview_draw_native_code_id");
    }

    /**
     * Card style 2 (double feed) takes the staggered-grid ids, the others the grid ids.
     */
    public static void checkGrid(DPWidgetGridParams params) {
        if (params == null) {
            return;
        }
        // Example: mCardStyle 2 gives "small_staggered_grid_code_id",
        // "small_staggered_grid_draw_code_id" and "small_staggered_grid_draw_native_code_id".
        // Style 1, or any value other than 2, gives the "small_grid" forms.
        String prefix = params.mCardStyle == 2 ? "small_staggered_grid" : "small_grid";
        params.mGridAdCodeId = fill(params.mGridAdCodeId, prefix + "_code_id");
        params.mDrawAdCodeId = fill(params.mDrawAdCodeId, prefix + "_draw_code_id");
        params.mDrawNativeAdCodeId = fill(params.mDrawNativeAdCodeId, prefix + "_draw_native_code_id");
    }

    /**
     * News shown outside the host's own pages (mIsOutside) take the "outer" ids.
     */
    public static void checkNews(DPWidgetNewsParams params) {
        if (params == null) {
            return;
        }
        // With mIsOutside true the list key becomes "feed_news_outer_list_code_id". The six news
        // ids share this prefix, while the video and related ids below build their keys
        // differently.
        String news = params.mIsOutside ? "feed_news_outer" : "feed_news";
        params.mNewsListAdCodeId = fill(params.mNewsListAdCodeId, news + "_list_code_id");
        params.mNewsFirstAdCodeId = fill(params.mNewsFirstAdCodeId, news + "_first_code_id");
        params.mNewsSecondAdCodeId = fill(params.mNewsSecondAdCodeId, news + "_second_code_id");
        params.mNewsDrawAdCodeId = fill(params.mNewsDrawAdCodeId, news + "_draw_code_id");
        params.mNewsDrawNativeAdCodeId = fill(params.mNewsDrawNativeAdCodeId, news + "_draw_native_code_id");
        params.mNewsInterstitialAdCodeId = fill(params.mNewsInterstitialAdCodeId, news + "_interstitial_code_id");
        // The first video id uses one key whether or not the news is outside.
        params.mVideoFirstAdCodeId = fill(params.mVideoFirstAdCodeId, "feed_video_first_code_id");
        // Outside news puts "outer" after "feed" here ("feed_outer_video_second_code_id") rather
        // than after "news", as the prefix above does.
        params.mVideoSecondAdCodeId = fill(params.mVideoSecondAdCodeId,
                params.mIsOutside ? "feed_outer_video_second_code_id" : "feed_video_second_code_id");
        params.mRelatedAdCodeId = fill(params.mRelatedAdCodeId,
                params.mIsOutside ? "feed_outer_related_code_id" : "feed_related_code_id");
    }

    public static void checkVideoCard(DPWidgetVideoCardParams params) {
        if (params == null) {
            return;
        }
        params.mVideoCardAdCodeId = fill(params.mVideoCardAdCodeId, "small_card_code_id");
        params.mVideoCardInnerAdCodeId = fill(params.mVideoCardInnerAdCodeId, "small_card_draw_code_id");
        params.mVideoCardInnerNativeAdCodeId = fill(params.mVideoCardInnerNativeAdCodeId, "small_card_draw_native_code_id");
    }

    public static void checkVideoSingleCard(DPWidgetVideoSingleCardParams params) {
        if (params == null) {
            return;
        }
        // Only the two inner draw ids are filled, and they share their keys with the video card's
        // inner ids.
        params.mVideoCardInnerAdCodeId = fill(params.mVideoCardInnerAdCodeId, "small_card_draw_code_id");
        params.mVideoCardInnerNativeAdCodeId = fill(params.mVideoCardInnerNativeAdCodeId, "small_card_draw_native_code_id");
    }

    /**
     * An id the host gave wins. Otherwise the config's id is used if it is non-empty, and if both
     * are empty the original value comes back, so null stays null and "" stays "".
     */
    private static String fill(String value, String key) {
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        String id = DynamicManager.getInstance().getAdCodeId(key);
        return TextUtils.isEmpty(id) ? value : id;
    }
}
