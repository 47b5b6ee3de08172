package com.alralin.nounsdk.core.center

import android.content.Context
import android.support.v7.widget.RecyclerView

import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.core.business.view.rv2.adapter.BaseAdapter
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView
import com.alralin.nounsdk.core.NounDramaManager
import com.alralin.nounsdk.proguard.drama.DramaHistoryItemView

/**
 * Only DPDrama items get a view; the factory returns null for any other data.
 */
internal class DramaHistoryAdapter2(context: Context) : BaseAdapter({ data: Any? ->
    when (data) {
        is DPDrama -> DramaHistoryItemView(data) as ItemView<*>
        else -> null
    }
}) {

    fun loadHistory(historyRecycler: RecyclerView) {
        // Until a drama has played, the current list is left unchanged. After a replace,
        // the list scrolls back to the first item.
        if (NounDramaManager.hasPlayed()) {
            replace(NounDramaManager.getAllDramas())
            historyRecycler.scrollToPosition(0)
        }
    }
}
