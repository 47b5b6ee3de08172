package com.alralin.nounsdk.core.center

import android.app.Activity
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.core.business.base.BaseContract
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IRefreshable

interface DramaCenterContract {
    interface DramaCenterPresenterApi : BaseContract.BasePresenter<DramaCenterView> {

    }

    /**
     * Rendering side of the drama center; the presenter calls it only while mView is attached.
     */
    interface DramaCenterView : BaseContract.BaseView {
        fun showDramas(dramaList: List<DPDrama>)
        fun showCategories(list: List<String>)
        /**
         * refresh and hasMore come from the presenter's state at the time of the response.
         */
        fun showDramaPage(refresh: Boolean, hasMore: Boolean, dramaList: List<DPDrama>)
        /**
         * Host used when creating pendants.
         */
        fun getHostActivity(): Activity
        fun showPendants(pendantList: List<IPendantView>, refreshablePendants: List<IRefreshable>)
    }
}
