/*
 * Receives a new integer cpm value through onCpmChange.
 */
package com.bytedance.ug.sdk.luckycat.api.callback

interface ICpmCallback {
    fun onCpmChange(cpm: Int)
}
