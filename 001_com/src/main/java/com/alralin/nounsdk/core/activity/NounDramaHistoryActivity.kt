/*
 * Hosts the SDK's drama-history page. onCreate wires the title bar's left icon to finish and then
 * calls loadDramaHistory. That method builds a profile widget of the history page type and places
 * its fragment in the container. Taps on a drama go through DramaEnterHelper with the
 * "history_list" source tag.
 */
package com.alralin.nounsdk.core.activity

import android.os.Bundle
import com.bytedance.sdk.dp.DPDramaDetailConfig
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetUserProfileParam
import com.alralin.nounsdk.core.base.DramaEnterHelper
import com.alralin.nounsdk.core.base.NounBaseActivity
import com.alralin.nounsdk.core.view.CommonTitleLayout
import com.alralin.nounsdk.noun_lite.R

class NounDramaHistoryActivity : NounBaseActivity() {
    override fun getLayoutId(): Any = R.layout.noun_activity_drama_history
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<CommonTitleLayout>(R.id.noun_drama_history_ctl_title)?.leftImageView?.setOnClickListener {
            finish()
        }

        loadDramaHistory()
    }

    private fun loadDramaHistory() {
        // Without a widget factory there is nothing to show, so the activity closes instead of
        // staying empty.
        if (DPSdk.factory() == null) {
            finish()
            return
        }
        val lvFactory = DPSdk.factory()
        val param = DPWidgetUserProfileParam.get().pageType(DPWidgetUserProfileParam.PageType.USER_DRAMA_HISTORY_PAGE)
        val config = DPDramaDetailConfig.obtain("specific").apply {
            setEnterDelegate { context, drama, position ->
                DramaEnterHelper.openDramaDetail(drama, "history_list")
            }
        }
        val dpWidget = lvFactory.create(param.dramaDetailConfig(config))
        replaceFragment(R.id.noun_drama_history_fl_container, dpWidget.fragment)
    }
}
