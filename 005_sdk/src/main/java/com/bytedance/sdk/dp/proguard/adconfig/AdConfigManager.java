/*
 * A process-wide holder of the current ad configuration. It is a lazily created singleton that
 * stores one AdConfigModel and one list of ConfigItem, and each setter replaces its value as a
 * whole. init and update pass straight through to AdConfigLoader. getSiteId alone handles a
 * missing model by returning "". Every other getter dereferences model directly, so those getters
 * need a non-null model to have been set first.
 */
package com.bytedance.sdk.dp.proguard.adconfig;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.List;

public class AdConfigManager {
    /**
     * The field is volatile, so a thread that sees a non-null instance in the unlocked check also
     * sees it fully constructed.
     */
    private static volatile AdConfigManager instance;
    private AdConfigModel model;
    private List<com.bytedance.sdk.dp.proguard.config.model.ConfigItem> dataList;

    private AdConfigManager() {
    }

    public static AdConfigManager getInstance() {
        // The first check avoids locking once the instance exists. The second check, inside the
        // lock, stops two racing threads from each creating an instance.
        if (instance == null) {
            synchronized (AdConfigManager.class) {
                if (instance == null) {
                    instance = new AdConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化配置加载
     */
    public void init(Context context, @NonNull String name) {
        // The context and the name are handed to the loader unchanged.
        AdConfigLoader.init(context, name);
    }

    /**
     * 主动更新配置
     */
    public void update() {
        AdConfigLoader.update();
    }

    public void setModel(AdConfigModel config) {
        this.model = config;
    }

    public AdConfigModel getModel() {
        return model;
    }

    public List<com.bytedance.sdk.dp.proguard.config.model.ConfigItem> getDataList() {
        return dataList;
    }

    public void setDataList(List<com.bytedance.sdk.dp.proguard.config.model.ConfigItem> dataList) {
        this.dataList = dataList;
    }

    public String getSiteId() {
        // With no model, this returns an empty string instead of null.
        return model != null ? model.siteId : "";
    }

    /**
     * Like the getters below it, this dereferences model directly, so calling it before setModel
     * with a non-null model throws a NullPointerException.
     */
    public String getOuterNewsListCodeId() {
        return model.feedNewsOuterListCodeId;
    }

    public String getOuterNewsFirstCodeId() {
        return model.feedNewsOuterFirstCodeId;
    }

    public String getOuterNewsSecondCodeId() {
        return model.feedNewsOuterSecondCodeId;
    }

    public String getOuterVideoSecondCodeId() {
        return model.feedOuterVideoSecondCodeId;
    }

    public String getOuterRelatedCodeId() {
        return model.feedOuterRelatedCodeId;
    }

    public String getOuterNewsDrawCodeId() {
        return model.feedNewsOuterDrawCodeId;
    }

    public String getOuterNewsDrawNativeCodeId() {
        return model.feedNewsOuterDrawNativeCodeId;
    }

    public String getOuterNewsInterstitialCodeId() {
        return model.feedNewsOuterInterstitialCodeId;
    }

    public String getSmallDrawNoteCodeId() {
        return model.smallDrawNoteCodeId;
    }

    public String getDrawBannerCodeId() {
        return model.drawBannerCodeId;
    }

    public String getSmallCardDrawCodeId() {
        return model.smallCardDrawCodeId;
    }

    public String getSmallCardDrawNativeCodeId() {
        return model.smallCardDrawNativeCodeId;
    }

    public String getLivePreviewDrawAdCodeId() {
        return model.livePreviewDrawAdCodeId;
    }

    public String getLivePreviewDrawNativeAdCodeId() {
        return model.livePreviewDrawNativeAdCodeId;
    }

    public String getDramaRewardedAdCodeId() {
        return model.dramaRewardedAdCodeId;
    }

    public String getDramaRewardedAdCodeId2() {
        return model.dramaRewardedAdCodeId2;
    }

}
