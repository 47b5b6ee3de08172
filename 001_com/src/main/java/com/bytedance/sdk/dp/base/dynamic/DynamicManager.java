package com.bytedance.sdk.dp.base.dynamic;

import com.bytedance.sdk.dp.utils.JSON;

import org.json.JSONObject;

/**
 * The host's content config (the assets file named at init): the "init" block with the site and
 * app ids, and the "ad" block with the ad code ids of the SDK's own ad slots.
 */
public class DynamicManager {
    private volatile JSONObject mInit;
    private volatile JSONObject mAd;

    private DynamicManager() {
    }

    public static DynamicManager getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final DynamicManager INSTANCE = new DynamicManager();
    }

    public void init(JSONObject config) {
        mInit = JSON.getJsonObject(config, "init");
        mAd = JSON.getJsonObject(config, "ad");
    }

    public String getInitSiteId() {
        return JSON.getString(mInit, "site_id", "");
    }

    public String getSmallCardDrawCodeId() {
        return JSON.getString(mAd, "small_card_draw_code_id", "");
    }

    public String getSmallCardDrawNativeCodeId() {
        return JSON.getString(mAd, "small_card_draw_native_code_id", "");
    }

    public String getLivePreviewDrawAdCodeId() {
        return JSON.getString(mAd, "live_preview_draw_code_id", "");
    }

    public String getLivePreviewDrawNativeAdCodeId() {
        return JSON.getString(mAd, "live_preview_draw_native_code_id", "");
    }

    /**
     * An ad code id of the "ad" block by its key (e.g. "small_draw_code_id"); "" when unset.
     */
    public String getAdCodeId(String key) {
        return JSON.getString(mAd, key, "");
    }
}
