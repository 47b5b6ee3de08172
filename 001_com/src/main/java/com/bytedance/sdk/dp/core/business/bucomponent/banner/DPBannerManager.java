/*
 * Starts a banner load: the scene picks the channel and a fresh presenter fetches that channel's
 * feed, reporting to the callback.
 */
package com.bytedance.sdk.dp.core.business.bucomponent.banner;

import com.bytedance.sdk.dp.DPWidgetBannerParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.core.util.CateHelper;

/**
 * Loads a banner component from the feed of the scene's short-video channel.
 */
public class DPBannerManager {

    private DPBannerManager() {
    }

    public static DPBannerManager build() {
        return new DPBannerManager();
    }

    public void load(DPWidgetBannerParams params, IDPWidgetFactory.Callback callback) {
        // A null params object is treated as an empty scene when the channel is picked.
        String category = CateHelper.componentChannel(params == null ? "" : params.mScene);
        BannerPresenter presenter = new BannerPresenter();
        presenter.setWidgetParams(params, category);
        // Each load builds its own presenter, so two loads share no state.
        presenter.loadRefresh(callback);
    }
}
