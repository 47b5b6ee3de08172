/*
 * Shows one category's dramas as a grid and pages through them with DramaCenterPresenter.
 * processLogic asks for the first page, scrolling to the last item asks for the next, and
 * showDramaPage fills the adapter. onFragmentShow and onFragmentHide bracket a visit, logging the
 * page stay time and resetting or flushing per-item exposure time. ExposeListener turns each
 * exposed Drama into an uploaded CLIENT_SHOW log that carries its duration.
 */
package com.alralin.nounsdk.core.center

import android.app.Activity
import android.os.Bundle
import android.os.SystemClock
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View

import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPDramaLog
import com.bytedance.sdk.dp.core.business.base.FragMvpProxy
import com.bytedance.sdk.dp.core.business.reporter.RVExposeReporter
import com.bytedance.sdk.dp.model.Drama
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IRefreshable
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.config.BootSettings
import com.alralin.nounsdk.proguard.lifecycle.EventLogger

import org.json.JSONObject

class DramaOneTabFragment : FragMvpProxy<DramaCenterPresenter>(), DramaCenterContract.DramaCenterView {

    private val recyclerView: RecyclerView by lazy { findById(R.id.noun_drama_one_rv_recycler) as RecyclerView }

    /**
     * The column count is read from the boot config once, when the fragment is constructed.
     */
    private val gridLayoutManager: GridLayoutManager = GridLayoutManager(context, BootSettings.bootConfig.appConfig.dramaColumns)
    private val adapter = DramaAdapter(context)

    /**
     * These initializers run at construction; initData reads the arguments again, so arguments set
     * after construction are picked up. position holds an Int from the arguments, or "" when there
     * are none.
     */
    private var category = arguments?.getString(KEY_CATEGORY) ?: ""
    private var position: Any = arguments?.getInt(KEY_POSITION, 0) ?: ""

    /**
     * 0 means the page is not currently shown, which keeps a hide without a matching show from
     * logging a duration.
     */
    private var showStartTime = 0L

    override fun getLayoutId(): Any = R.layout.noun_frag_drama_one_tab

    private val exposeReporter = RVExposeReporter()

    override fun onFragmentHide() {
        super.onFragmentHide()

        // 页面停留
        if (showStartTime > 0) {
            // elapsedRealtime is in milliseconds: shown at 5000 and hidden at 12000 logs 7000. The
            // reset stops a second hide from logging again.
            val durationTime = SystemClock.elapsedRealtime() - showStartTime
            showStartTime = 0
            EventLogger.logEvent(
                "noun_drama_one_page_duration",
                JSONObject().apply {
                    putOpt("duration", durationTime)
                    putOpt("category", category)
                }
            )
        }

        exposeReporter.flushItemDuration()
    }

    override fun onFragmentShow() {
        super.onFragmentShow()

        // Clearing exposure state here keeps item durations from one visit separate from the next.
        showStartTime = SystemClock.elapsedRealtime()
        EventLogger.logEvent(
            "noun_drama_one_page_show",
            JSONObject().apply {
                putOpt("category", category)
            }
        )

        // 剧曝光时长
        exposeReporter.reset()
    }

    override fun initData(savedInstanceState: Bundle?) {
        category = arguments?.getString(KEY_CATEGORY) ?: ""
        position = arguments?.getInt(KEY_POSITION, 0) ?: ""
    }

    override fun processLogic() {
        super.processLogic()
        (mPresenter as DramaCenterPresenter).loadDramas(category, true)
    }

    override fun initView(root: View?) {
        addLoadMoreListener()

        val gap = resources.getDimensionPixelSize(R.dimen.noun_drama_one_tab_rv_item_gap_2_col)
        // The gap is passed as the first argument with 0 as the second; the gap size comes from
        // the two-column dimension.
        val decoration = GridSpacingDecoration(gap, 0)

        recyclerView.addItemDecoration(decoration)
        recyclerView.layoutManager = gridLayoutManager
        Log.d(TAG, "initView: dramaColumns is ${BootSettings.bootConfig.appConfig.dramaColumns}")
        recyclerView.adapter = adapter

        // Registered after the adapter is set so that visibility tracking runs against the bound
        // list.
        exposeReporter.init(recyclerView, ExposeListener())
    }

    private fun addLoadMoreListener() {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as? GridLayoutManager
                val lastVisibleItem = layoutManager?.findLastVisibleItemPosition() ?: 0
                val totalItemCount = layoutManager?.itemCount ?: 0
                // With 20 items, seeing position 19 triggers a request. This check runs on every
                // scroll callback in which the last item is visible. The load is posted so it runs
                // after the current scroll pass.
                if (totalItemCount > 0 && lastVisibleItem == totalItemCount - 1) {
                    recyclerView.post {
                        (mPresenter as DramaCenterPresenter).loadDramas(category, false)
                    }
                }

                // Only the vertical delta is forwarded; dx is passed as 0.
                exposeReporter.onScrolled(recyclerView, 0, dy)
            }
        })
    }

    override fun showDramas(list: List<DPDrama>) {
    }

    override fun showCategories(list: List<String>) {
    }

    override fun showDramaPage(success: Boolean, hasMore: Boolean, list: List<DPDrama>) {
        // A successful page replaces the current list; otherwise the given list is appended to
        // what is already shown.
        if (success) {
            adapter.removeAll()
        }

        adapter.addAll(list)
    }

    override fun showPendants(
        pendantList: List<IPendantView>,
        refreshablePendants: List<IRefreshable>
    ) {
    }

    override fun getHostActivity(): Activity = myActivity

    override fun showError() {
    }

    override fun bindPresenter(): DramaCenterPresenter = DramaCenterPresenter()

    class ExposeListener : RVExposeReporter.IClientShowListener {
        override fun onItemVisible(obj: Any?, position: Int) {

        }

        override fun onItemInVisible(obj: Any?, position: Int) {

        }

        // Only Drama items are reported; any other exposed object is ignored.
        override fun onSendClientShow(obj: Any?, duration: Long, maxDuration: Long) {
            super.onSendClientShow(obj, duration, maxDuration)
            if (obj is Drama) {
                // 曝光埋点
                val dramaLog = DPDramaLog.obtain(DPDramaLog.DramaEvent.CLIENT_SHOW)
                dramaLog.setDrama(obj)
                dramaLog.setDuration(duration)

                EventLogger.uploadDramaLog(dramaLog)
            }
        }
    }

    companion object {
        const val KEY_CATEGORY = "key_category"
        const val KEY_POSITION = "key_position"
        private const val TAG = "NounDramaOneTabFragment"
    }
}
