/*
 * Copies ad code IDs from the shared AdConfigModel, held by the AdConfigManager singleton, into
 * the parameter object of each widget kind, with one static method per kind. Every method first
 * checks that the manager holds a model, and does nothing when none has been set, so callers
 * should run these after setModel. The draw method always writes its IDs; all the others copy a
 * field only when it is non-empty, so an empty config value leaves whatever the caller already
 * set. For news params flagged mIsOutside, outer IDs replace the regular ones where both are
 * present.
 */
package com.bytedance.sdk.dp.proguard.adconfig;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;

public class AdCodeIdApplier {

    /**
     * 应用广告代码ID到单列内容参数
     *
     * @param params 单列内容参数
     */
    public static void applyDrawAdIds(@NonNull DPWidgetDrawParams params) {
        // A null model means no configuration has been stored yet, so the params are returned
        // unchanged.
        AdConfigModel model = AdConfigManager.getInstance().getModel();
        if (model != null) {
            // Unlike the other methods, this branch has no emptiness checks, so whatever the model
            // field holds, even null or empty, is passed straight to the setters and replaces
            // earlier values.
            switch (params.mDrawContentType) {
                // 内容类型 4 的 Draw 与 Native 共用同一广告位
                case DPWidgetDrawParams.DRAW_CONTENT_TYPE_ONLY_DRAMA:
                    // In the drama-only type, the single drawAdCodeId feeds both the regular and
                    // the native slot.
                    params.adCodeId(model.drawAdCodeId);
                    params.nativeAdCodeId(model.drawAdCodeId);
                    break;
                default:
                    // Every other content type, including the default, takes the small-draw pair,
                    // which has a separate native ID.
                    params.adCodeId(model.smallDrawCodeId);
                    params.nativeAdCodeId(model.smallDrawNativeCodeId);
                    break;
            }
        }
    }

    /**
     * 应用广告代码ID到网格参数
     *
     * @param params 网格参数
     */
    public static void applyGridAdIds(@NonNull DPWidgetGridParams params) {
        AdConfigModel model = AdConfigManager.getInstance().getModel();
        if (model != null) {
            // Card style 2 takes the three staggered-grid fields, and any other style value takes
            // the plain grid fields. Each of the three setters is guarded on its own.
            if (params.mCardStyle == 2) {
                // These reads call getInstance().getModel() again rather than using the local
                // model, so each value comes from whatever model is current at that moment.
                if (!TextUtils.isEmpty(AdConfigManager.getInstance().getModel().smallStaggeredGridCodeId)) {
                    params.adGridCodeId(AdConfigManager.getInstance().getModel().smallStaggeredGridCodeId);
                }
                if (!TextUtils.isEmpty(AdConfigManager.getInstance().getModel().smallStaggeredGridDrawCodeId)) {
                    params.adDrawCodeId(AdConfigManager.getInstance().getModel().smallStaggeredGridDrawCodeId);
                }
                if (!TextUtils.isEmpty(AdConfigManager.getInstance().getModel().smallStaggeredGridDrawNativeCodeId)) {
                    params.nativeAdDrawCodeId(AdConfigManager.getInstance().getModel().smallStaggeredGridDrawNativeCodeId);
                }
            } else {
                if (!TextUtils.isEmpty(AdConfigManager.getInstance().getModel().smallGridCodeId)) {
                    params.adGridCodeId(AdConfigManager.getInstance().getModel().smallGridCodeId);
                }
                if (!TextUtils.isEmpty(AdConfigManager.getInstance().getModel().smallGridDrawCodeId)) {
                    params.adDrawCodeId(AdConfigManager.getInstance().getModel().smallGridDrawCodeId);
                }
                if (!TextUtils.isEmpty(AdConfigManager.getInstance().getModel().smallGridDrawNativeCodeId)) {
                    params.nativeAdDrawCodeId(AdConfigManager.getInstance().getModel().smallGridDrawNativeCodeId);
                }
            }
        }
    }

    /**
     * 应用广告代码ID到新闻参数
     *
     * @param params 新闻参数
     */
    public static void applyNewsAdIds(@NonNull DPWidgetNewsParams params) {
        AdConfigModel model = AdConfigManager.getInstance().getModel();
        if (model != null) {
            // Each news slot follows the same two steps. The regular ID is set first, and the
            // outer ID overrides it only when the params are outside and the outer value is
            // non-empty. For example, with list "A", outer list "B" and mIsOutside true, the
            // result is "B". With list empty, nothing is set, even when "B" exists.
            if (!TextUtils.isEmpty(AdConfigManager.getInstance().getModel().feedNewsListCodeId)) {
                params.adNewsListCodeId(AdConfigManager.getInstance().getModel().feedNewsListCodeId);
                if (params.mIsOutside && !TextUtils.isEmpty(AdConfigManager.getInstance().getOuterNewsListCodeId())) {
                    params.adNewsListCodeId(AdConfigManager.getInstance().getOuterNewsListCodeId());
                }
            }
            if (!TextUtils.isEmpty(AdConfigManager.getInstance().getModel().feedRelatedCodeId)) {
                params.adRelatedCodeId(AdConfigManager.getInstance().getModel().feedRelatedCodeId);
                if (params.mIsOutside && !TextUtils.isEmpty(AdConfigManager.getInstance().getOuterRelatedCodeId())) {
                    params.adRelatedCodeId(AdConfigManager.getInstance().getOuterRelatedCodeId());
                }
            }
            if (!TextUtils.isEmpty(AdConfigManager.getInstance().getModel().feedNewsFirstCodeId)) {
                params.adNewsFirstCodeId(AdConfigManager.getInstance().getModel().feedNewsFirstCodeId);
                if (params.mIsOutside && !TextUtils.isEmpty(AdConfigManager.getInstance().getOuterNewsFirstCodeId())) {
                    params.adNewsFirstCodeId(AdConfigManager.getInstance().getOuterNewsFirstCodeId());
                }
            }
            if (!TextUtils.isEmpty(AdConfigManager.getInstance().getModel().feedNewsSecondCodeId)) {
                params.adNewsSecondCodeId(AdConfigManager.getInstance().getModel().feedNewsSecondCodeId);
                if (params.mIsOutside && !TextUtils.isEmpty(AdConfigManager.getInstance().getOuterNewsSecondCodeId())) {
                    params.adNewsSecondCodeId(AdConfigManager.getInstance().getOuterNewsSecondCodeId());
                }
            }
            // The first video slot has no outer counterpart, so it gets the regular ID even for
            // outside params.
            if (!TextUtils.isEmpty(AdConfigManager.getInstance().getModel().feedVideoFirstCodeId)) {
                params.adVideoFirstCodeId(AdConfigManager.getInstance().getModel().feedVideoFirstCodeId);
            }
            if (!TextUtils.isEmpty(AdConfigManager.getInstance().getModel().feedVideoSecondCodeId)) {
                params.adVideoSecondCodeId(AdConfigManager.getInstance().getModel().feedVideoSecondCodeId);
                if (params.mIsOutside && !TextUtils.isEmpty(AdConfigManager.getInstance().getOuterVideoSecondCodeId())) {
                    params.adVideoSecondCodeId(AdConfigManager.getInstance().getOuterVideoSecondCodeId());
                }
            }
            if (!TextUtils.isEmpty(AdConfigManager.getInstance().getModel().feedNewsDrawCodeId)) {
                params.adNewsDrawCodeId(AdConfigManager.getInstance().getModel().feedNewsDrawCodeId);
                if (params.mIsOutside && !TextUtils.isEmpty(AdConfigManager.getInstance().getOuterNewsDrawCodeId())) {
                    params.adNewsDrawCodeId(AdConfigManager.getInstance().getOuterNewsDrawCodeId());
                }
            }
            if (!TextUtils.isEmpty(AdConfigManager.getInstance().getModel().feedNewsDrawNativeCodeId)) {
                params.adNewsDrawNativeCodeId(AdConfigManager.getInstance().getModel().feedNewsDrawNativeCodeId);
                if (params.mIsOutside && !TextUtils.isEmpty(AdConfigManager.getInstance().getOuterNewsDrawNativeCodeId())) {
                    params.adNewsDrawNativeCodeId(AdConfigManager.getInstance().getOuterNewsDrawNativeCodeId());
                }
            }
            // The interstitial slot is set through adNewsInterstitialAdCodeId, which has an extra
            // "Ad" compared with the other setter names.
            if (!TextUtils.isEmpty(AdConfigManager.getInstance().getModel().feedNewsInterstitialCodeId)) {
                params.adNewsInterstitialAdCodeId(AdConfigManager.getInstance().getModel().feedNewsInterstitialCodeId);
                if (params.mIsOutside && !TextUtils.isEmpty(AdConfigManager.getInstance().getOuterNewsInterstitialCodeId())) {
                    params.adNewsInterstitialAdCodeId(AdConfigManager.getInstance().getOuterNewsInterstitialCodeId());
                }
            }
        }
    }

    /**
     * 应用广告代码ID到视频卡片参数
     *
     * @param params 视频卡片参数
     */
    public static void applyVideoCardAdIds(@NonNull DPWidgetVideoCardParams params) {
        AdConfigModel model = AdConfigManager.getInstance().getModel();
        if (model != null) {
            // The video card gets three IDs: the card itself, the inner draw slot and its native
            // variant.
            if (!TextUtils.isEmpty(AdConfigManager.getInstance().getModel().smallCardCodeId)) {
                params.adVideoCardCodeId(AdConfigManager.getInstance().getModel().smallCardCodeId);
            }
            if (!TextUtils.isEmpty(AdConfigManager.getInstance().getModel().smallCardDrawCodeId)) {
                params.adVideoCardInnerCodeId(AdConfigManager.getInstance().getModel().smallCardDrawCodeId);
            }
            if (!TextUtils.isEmpty(AdConfigManager.getInstance().getModel().smallCardDrawNativeCodeId)) {
                params.nativeAdVideoCardInnerCodeId(AdConfigManager.getInstance().getModel().smallCardDrawNativeCodeId);
            }
        }
    }

    /**
     * 应用广告代码ID到单视频卡片参数
     *
     * @param params 单视频卡片参数
     */
    public static void applyVideoSingleCardAdIds(@NonNull DPWidgetVideoSingleCardParams params) {
        AdConfigModel model = AdConfigManager.getInstance().getModel();
        if (model != null) {
            // The single card reuses the same smallCard draw fields as the video card, but has no
            // smallCardCodeId slot.
            if (!TextUtils.isEmpty(AdConfigManager.getInstance().getModel().smallCardDrawCodeId)) {
                params.adVideoCardInnerCodeId(AdConfigManager.getInstance().getModel().smallCardDrawCodeId);
            }
            if (!TextUtils.isEmpty(AdConfigManager.getInstance().getModel().smallCardDrawNativeCodeId)) {
                params.nativeAdVideoCardInnerCodeId(AdConfigManager.getInstance().getModel().smallCardDrawNativeCodeId);
            }
        }
    }
}
