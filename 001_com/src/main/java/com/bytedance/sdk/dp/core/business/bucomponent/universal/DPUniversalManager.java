package com.bytedance.sdk.dp.core.business.bucomponent.universal;

import com.bytedance.sdk.dp.DPWidgetUniversalParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.core.util.CateHelper;

/**
 * Loads the universal (host-drawn) video component: the element with its items reaches the
 * callback once its feed has loaded.
 */
public class DPUniversalManager {

    private DPUniversalManager() {
    }

    public static DPUniversalManager build() {
        return new DPUniversalManager();
    }

    public void load(DPWidgetUniversalParams params, IDPWidgetFactory.Callback callback) {
        String category = CateHelper.componentChannel(params == null ? "" : params.mScene);
        new UniversalElement(category, params, callback).init();
    }
}
