/*
 * Receives SkitApi.queryInfo results on the UI thread, either a SkitInfo or a failure.
 */
package com.alralin.nounsdk.proguard.drama2

interface QueryInfoCallback {
    fun onInfo(info: SkitInfo)

    fun onFail(code: Int, message: String)
}
