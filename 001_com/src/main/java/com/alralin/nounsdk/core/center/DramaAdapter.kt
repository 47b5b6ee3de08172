/*
 * Builds a recycler adapter whose item factory maps each DPDrama to a DramaCenterItemView; for any
 * other data object the factory returns null instead of a view.
 */
package com.alralin.nounsdk.core.center

import android.content.Context
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.core.business.view.rv2.adapter.BaseAdapter
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemViewFactory
import com.alralin.nounsdk.proguard.drama.DramaCenterItemView

class DramaAdapter(context: Context?) : BaseAdapter(ItemViewFactory { data: Any? ->
    if (data is DPDrama) {
        return@ItemViewFactory DramaCenterItemView(data)
    }
    null
}) {

}
