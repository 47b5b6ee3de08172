/*
 * Declares a signing service that takes an activity, a publisher string and optional JSON inputs.
 */
package com.android.ttcjpaysdk

import android.app.Activity

import com.android.ttcjpaysdk.base.service.ICJPayService

import org.json.JSONObject

interface ICJPaySignService : ICJPayService {
    fun sign(activity: Activity, eventPublisher: String, params: JSONObject?, jsQuestAuth: JSONObject?)

}
