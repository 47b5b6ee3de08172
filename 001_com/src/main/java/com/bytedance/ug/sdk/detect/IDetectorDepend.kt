/*
 * Logging hook supplied by the host and stored in Detector.depend.
 */
package com.bytedance.ug.sdk.detect

interface IDetectorDepend {
    fun onLog(level: Int, tag: String, msg: String? = "", tr: Throwable? = null)
}
