/*
 * Starts an inner-push load: the scene picks the channel and a fresh presenter fetches that
 * channel's feed and reports to the callback.
 */
package com.bytedance.sdk.dp.core.business.bucomponent.innerpush;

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
        // A null params object falls back to an empty scene for the channel lookup.
        String category = CateHelper.componentChannel(params == null ? "" : params.mScene);
        InnerPushPresenter presenter = new InnerPushPresenter();
        presenter.setWidgetParams(params, category);
        // A new presenter is made per load, so separate loads never share state.
        presenter.loadRefresh(callback);
    }
}
