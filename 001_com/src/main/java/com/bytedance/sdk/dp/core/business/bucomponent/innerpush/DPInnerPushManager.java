package com.bytedance.sdk.dp.core.business.bucomponent.innerpush;

import android.text.TextUtils;

import com.bytedance.sdk.dp.DPWidgetInnerPushParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.core.util.CateHelper;

/**
 * Loads an inner-push component from the feed of the scene's short-video channel.
 */
public class DPInnerPushManager {

    private DPInnerPushManager() {
    }

    public static DPInnerPushManager build() {
        return new DPInnerPushManager();
    }

    public void load(DPWidgetInnerPushParams params, IDPWidgetFactory.Callback callback) {
        String category = CateHelper.SVChannel(params == null ? "" : params.mScene);
        if (TextUtils.isEmpty(category)) {
            category = "open_sv_daoliu_card";
        }
        InnerPushPresenter presenter = new InnerPushPresenter();
        presenter.setWidgetParams(params, category);
        presenter.loadRefresh(callback);
    }
}
