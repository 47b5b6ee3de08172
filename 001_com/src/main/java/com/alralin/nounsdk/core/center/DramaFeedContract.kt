/*
 * Declares the feed presenter and its view, which supplies the host Activity and receives the
 * created pendant views along with their refreshable counterparts.
 */
package com.alralin.nounsdk.core.center

import android.app.Activity
import com.bytedance.sdk.dp.core.business.base.BaseContract
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IRefreshable

interface DramaFeedContract {
    interface DramaFeedPresenterApi : BaseContract.BasePresenter<DramaFeedView> {

    }

    interface DramaFeedView : BaseContract.BaseView {
        fun getHostActivity(): Activity
        fun showPendants(pendantList: List<IPendantView>, refreshablePendants: List<IRefreshable>)
    }
}
