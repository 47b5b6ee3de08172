package com.alralin.nounsdk.proguard.loader

/** An update that failed as a whole: the manifest could not be had or read. */
class ResourceError(val code: Int, val message: String?) {
    companion object {
        const val CODE_MANIFEST_EMPTY = 1
        const val CODE_MANIFEST_BAD = 2
        const val CODE_IO = 3
    }
}
