/*
 * Callback receiving a list of strings on success, or a failure.
 */
package com.alralin.nounsdk.proguard.config

interface StringListCallback {
    fun onSuccess(items: List<String>)
    fun onFailure()
}
