/*
 * Turns an H5ParamBuilder into a started CJPayH5Activity; both entry points build the intent
 * through createIntent and start it from the builder's context.
 */
package com.android.ttcjpaysdk.base.h5

import android.app.Activity
import android.content.Intent
import com.android.ttcjpaysdk.base.service.ICJPayH5Service
import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder

/**
 * The built-in H5 module: every page opens in CJPayH5Activity. The cash desk page gets its order
 * and risk info as extras.
 */
class CJPayH5Service : ICJPayH5Service {
    override fun startH5(builder: H5ParamBuilder?) {
        // A null builder or context starts nothing and reports nothing.
        val context = builder?.context ?: return
        // An empty URL ends here silently; startH5CashDesk has no such check.
        if (builder.url.isNullOrEmpty()) {
            return
        }
        val intent = CJPayH5Activity.createIntent(builder)
        if (context !is Activity) {
            // Starting an activity from a context that is not an activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    override fun startH5CashDesk(builder: H5ParamBuilder?) {
        val context = builder?.context ?: return
        val intent = CJPayH5Activity.createIntent(builder)
        builder.orderInfo?.let { intent.putExtra(CJPayH5Activity.EXTRA_ORDER_INFO, it.toString()) }
        builder.riskInfo?.let { intent.putExtra(CJPayH5Activity.EXTRA_RISK_INFO, it.toString()) }
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
