/*
 * Receives one update's events: a start and a finish per file download, and per-type errors.
 */
package com.alralin.nounsdk.proguard.loader

import com.alralin.nounsdk.proguard.loadermodel.ResourceEntry

/** Progress of one update. */
interface ResourceCallback {
    fun onDownloadStart(entity: ResourceEntry?)
    fun onDownloadFinish(result: DownloadResult?)
    fun onError(error: ResourceError?)
}
