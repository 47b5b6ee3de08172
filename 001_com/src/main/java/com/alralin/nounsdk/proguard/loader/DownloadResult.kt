package com.alralin.nounsdk.proguard.loader

import com.alralin.nounsdk.proguard.loadermodel.ResourceEntry

/** One finished download: code 0 on success, else the failure's code; duration in ms. */
class DownloadResult(val code: Int, val entity: ResourceEntry, val duration: Long) {
    companion object {
        const val CODE_SUCCESS = 0
        const val CODE_DOWNLOAD_FAILED = 1
        const val CODE_SIZE_MISMATCH = 2
    }
}
