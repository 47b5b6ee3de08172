package com.bytedance.ug.sdk.detect

/** Shows or logs the results of a detection run. */
interface IPoster {
    fun post(results: List<DetectResult>)
}
