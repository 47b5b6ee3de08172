/*
 * Declares the two sides of a model-view-presenter split for a drama detail screen. The presenter
 * decides which episode indexes are blocked, runs the unlock and reward flows, and loads pendant
 * widgets. The view shows episodes, pendants, toasts and dialogs, and supplies its Activity to the
 * presenter. The presenter reaches the screen only through the View2 methods.
 */
package com.alralin.nounsdk.proguard.drama2

import android.app.Activity
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.IDPDramaListener
import com.bytedance.sdk.dp.core.business.base.BaseContract
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IRefreshable
import com.alralin.nounsdk.core.detail.widget.HeaderType

interface DramaDetailContract {
    interface Presenter : BaseContract.BasePresenter<View2> {
        fun loadPendants()
        fun onDramaSelected(drama: DPDrama)
        fun isNeedBlockForUnlock(index: Int): Boolean
        fun isNeedBlockForGallery(index: Int): Boolean
        fun isNeedBlockForAd(index: Int): Boolean
        fun onDramaBlocked(index: Int, callback: IDPDramaListener.Callback)
        fun onUnlocked(skitId: Long, videoId: Long, index: Int)
        fun onUnlockCheck(level: Int, skitId: Long, videoId: Long, index: Int)
        fun onResume()
        fun onPause()
        /**
         * Highest episode index that plays without a further unlock; an implementation may compute
         * it on every read rather than store it.
         */
        val unlockLimit: Int
    }

    interface View2 : BaseContract.BaseView {
        fun showPendants(pendants: List<IPendantView>, refreshablePendants: List<IRefreshable>)
        fun showEpisode(skitId: Long, index: Int)
        fun getActivity(): Activity
        fun showToast(message: String)
        fun dismissLoading()
        fun runAfterUnlock(action: () -> Unit)
        fun showUnlockDialog(headerType: HeaderType)
        fun finish()
    }
}
