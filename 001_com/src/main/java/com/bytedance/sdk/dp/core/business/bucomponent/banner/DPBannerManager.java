package com.bytedance.sdk.dp.core.business.bucomponent.banner;

import android.text.TextUtils;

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
        String category = CateHelper.SVChannel(params == null ? "" : params.mScene);
        if (TextUtils.isEmpty(category)) {
            category = "open_sv_daoliu_card";
        }
        BannerPresenter presenter = new BannerPresenter();
        presenter.setWidgetParams(params, category);
        presenter.loadRefresh(callback);
    }
}
