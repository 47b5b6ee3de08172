/*
 * Callback that RefreshTask invokes periodically on the UI thread once registered with
 * RefreshDispatcher.
 */
package com.alralin.nounsdk.proguard.et

interface Refreshable {
    fun refresh()
}
