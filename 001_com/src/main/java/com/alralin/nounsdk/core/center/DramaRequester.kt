/*
 * Wraps the DPSdk widget factory so the presenters request history, categories and paged drama
 * lists with fixed arguments in one place.
 */
package com.alralin.nounsdk.core.center

import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.IDPWidgetFactory

object DramaRequester {
    fun requestDramaHistory(callback: IDPWidgetFactory.DramaCallback?) {
        DPSdk.factory().getDramaHistory(1, 30, callback)
    }

    fun requestCategories(callback: IDPWidgetFactory.DramaCategoryCallback?) {
        DPSdk.factory().requestDramaCategoryList(callback)
    }

    fun requestDramaByCategory(category: String, page: Int, callback: IDPWidgetFactory.DramaCallback?) {
        DPSdk.factory().requestDramaByCategory(category, page, 20, callback)
    }

    fun requestRecommendDrama(page: Int, callback: IDPWidgetFactory.DramaCallback?) {
        DPSdk.factory().requestAllDramaByRecommend(page, 20, callback)
    }

    fun requestHotDrama(page: Int, callback: IDPWidgetFactory.DramaCallback?) {
        // The category and recommend requests pass 20, but the hot request passes 100 with the
        // same page number.
        DPSdk.factory().requestDramaByHot(page, 100, callback)
    }

}
