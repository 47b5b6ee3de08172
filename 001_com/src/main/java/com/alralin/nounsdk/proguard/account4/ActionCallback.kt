/*
 * Callback contract for outcomes that carry no data, such as logout.
 */
package com.alralin.nounsdk.proguard.account4

internal interface ActionCallback {
    fun onSuccess()
    fun onFailure()
}
