/*
 * Shows the SDK's drama search page. loadDramaSearch builds a detail config whose enter delegate
 * opens dramas through DramaEnterHelper tagged "search", then creates a fuzzy-matching search
 * widget and places its fragment in the layout's container.
 */
package com.alralin.nounsdk.core.activity

import android.os.Bundle
import com.bytedance.sdk.dp.DPDramaDetailConfig
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetDramaSearchParams
import com.alralin.nounsdk.core.base.DramaEnterHelper
import com.alralin.nounsdk.core.base.NounBaseActivity
import com.alralin.nounsdk.noun_lite.R

class NounDramaSearchActivity: NounBaseActivity() {
    override fun getLayoutId(): Any = R.layout.noun_activity_drama_search

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadDramaSearch()
    }

    private fun loadDramaSearch() {
        val config = DPDramaDetailConfig.obtain("specific").setEnterDelegate { context, drama, position ->
            DramaEnterHelper.openDramaDetail(drama, "search")
        }
        // The config is built first but is used only once the factory exists; with no factory the
        // activity closes itself.
        if (DPSdk.factory() == null) {
            finish()
            return
        }
        val params = DPWidgetDramaSearchParams.obtain().detailConfig(config).isFuzzy(true)
        val dpWidget = DPSdk.factory().createDramaSearch(params)
        replaceFragment(R.id.noun_drama_search_fl_container, dpWidget.fragment)
    }

}
