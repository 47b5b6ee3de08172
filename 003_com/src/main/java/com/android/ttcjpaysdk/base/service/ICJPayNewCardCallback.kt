/*
 * Callback that toggles a loading state and supplies a non-null JSONObject of configs.
 */
package com.android.ttcjpaysdk.base.service

import org.json.JSONObject

interface ICJPayNewCardCallback {
    fun showLoading(show: Boolean)
    fun getPayNewCardConfigs():JSONObject
}
