package com.bytedance.sdk.dp.core.business.bucomponent.textlink;

import com.bytedance.sdk.dp.DPWidgetTextChainParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;

/**
 * Loads a text-link component: the element reaches the callback once its feed has loaded.
 */
public class DPTextChainManager {
    private static final String CATEGORY = "open_sv_daoliu_card";

    private DPTextChainManager() {
    }

    public static DPTextChainManager build() {
        return new DPTextChainManager();
    }

    public void load(DPWidgetTextChainParams params, IDPWidgetFactory.Callback callback) {
        new TextChainElement(CATEGORY, params, callback).init();
    }
}
