package com.bytedance.sdk.dp.core.business.bucomponent.bubble;

import com.bytedance.sdk.dp.DPWidgetBubbleParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.core.util.CateHelper;

/**
 * Makes a bubble component: it needs no feed, so the element reaches the callback at once (its
 * tap opens the draw of the scene's short-video channel).
 */
public class DPBubbleManager {

    private DPBubbleManager() {
    }

    public static DPBubbleManager build() {
        return new DPBubbleManager();
    }

    public void load(DPWidgetBubbleParams params, IDPWidgetFactory.Callback callback) {
        String category = CateHelper.componentChannel(params == null ? "" : params.mScene);
        if (callback != null) {
            callback.onSuccess(new BubbleElement(category, params));
        }
    }
}
