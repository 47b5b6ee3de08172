package com.bytedance.sdk.dp.core.business.ad;

import java.util.Map;

/**
 * Names one ad slot of a widget: the scene and code id it loads with, the widget's params code
 * (which keys the ad listener), the channel category and the wanted size in dp.
 */
public final class AdKey {
    /** Scene types sent with the ad log: plain, in a luck (red packet) page, or from luckycat. */
    public static final int SCENE_NORMAL = 0;
    public static final int SCENE_LUCK = 1;
    public static final int SCENE_LUCKYCAT = 2;

    private final String mScene;
    private String mCodeId;
    private Map<String, Object> mCommonParams;
    private int mParamsCode;
    private String mCategory;
    private int mWidth;
    private int mHeight;
    private int mLoadCount = 3;
    private int mAdSceneType = SCENE_NORMAL;

    private AdKey(String scene) {
        mScene = scene;
    }

    public static AdKey obtain(String scene) {
        return new AdKey(scene == null ? "" : scene);
    }

    public AdKey codeId(String codeId) {
        mCodeId = codeId;
        return this;
    }

    public AdKey commonParams(Map<String, Object> params) {
        mCommonParams = params;
        return this;
    }

    public AdKey paramsCode(int code) {
        mParamsCode = code;
        return this;
    }

    public AdKey category(String category) {
        mCategory = category;
        return this;
    }

    public AdKey width(int widthDp) {
        mWidth = widthDp;
        return this;
    }

    public AdKey height(int heightDp) {
        mHeight = heightDp;
        return this;
    }

    public AdKey loadCount(int count) {
        mLoadCount = count;
        return this;
    }

    /** Luckycat wins over a luck page: the ad log tells where the widget is shown. */
    public AdKey setAdSceneType(boolean inLuckPage, boolean fromLuckycat) {
        mAdSceneType = fromLuckycat ? SCENE_LUCKYCAT : (inLuckPage ? SCENE_LUCK : SCENE_NORMAL);
        return this;
    }

    public String getScene() {
        return mScene;
    }

    public String getCodeId() {
        return mCodeId;
    }

    public Map<String, Object> getCommonParams() {
        return mCommonParams;
    }

    public int getParamsCode() {
        return mParamsCode;
    }

    public String getCategory() {
        return mCategory;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getLoadCount() {
        return mLoadCount;
    }

    public int getAdSceneType() {
        return mAdSceneType;
    }

    /** Loaders are kept per code id and widget: the same slot of one widget shares its cache. */
    public String cacheKey() {
        return mCodeId + "_" + mParamsCode;
    }

    @Override
    public String toString() {
        return "AdKey{scene=" + mScene + ", codeId=" + mCodeId + ", paramsCode=" + mParamsCode
                + ", category=" + mCategory + ", " + mWidth + "x" + mHeight + "}";
    }
}
