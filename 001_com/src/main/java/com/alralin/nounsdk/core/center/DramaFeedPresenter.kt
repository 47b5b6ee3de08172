/*
 * Loads pendants for the drama feed. It fetches pendant keys from the "push_page" settings,
 * creates pendants for the "drama_feed" scene in the view's host Activity, and forwards each
 * update to the view.
 */
package com.alralin.nounsdk.core.center

import com.bytedance.sdk.dp.core.business.base.PresenterAbstract
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IRefreshable
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.core.center.DramaFeedContract.DramaFeedPresenterApi
import com.alralin.nounsdk.core.center.DramaFeedContract.DramaFeedView
import com.alralin.nounsdk.proguard.config.PagePendantLoader
import com.alralin.nounsdk.proguard.config.PendantRefreshCallback
import com.alralin.nounsdk.proguard.config.StringListCallback

class DramaFeedPresenter : PresenterAbstract<DramaFeedView>(), DramaFeedPresenterApi {
    fun loadFeedPendants() {
        PagePendantLoader.fetchPageSettings("push_page", object : StringListCallback {
            override fun onSuccess(pendantKeys: List<String>) {
                // With no attached view, the Activity passed is null and updates are dropped by
                // the safe call.
                PagePendantLoader.createPendants(mView?.getHostActivity(), "drama_feed", pendantKeys, object : PendantRefreshCallback {
                    override fun onUpdate(pendantList: List<IPendantView>, refreshable: List<IRefreshable>) {
                        mView?.showPendants(pendantList, refreshable)
                    }
                })
            }
            // A failed settings fetch is only logged, so no pendants appear.
            override fun onFailure() {
                Logger.d("GetPagePendantRequest onFailed")
            }
        })
    }
}
