package com.android.ttcjpaysdk.base.service

import android.content.Context
import org.json.JSONObject

/**
 * The agreement module: shows the protocols of one group (each a JSON protocol bean) on the
 * agreement page.
 */
interface ICJPayAgreementService : ICJPayService {
    fun startCJPayAgreementActivity(context: Context?, protocols: List<JSONObject>?, showTitle: Boolean, extra: JSONObject?)
}
