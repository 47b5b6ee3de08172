package com.bytedance.ug.sdk.detect

/** One integration check run by Detector.detect(). */
interface IDetectable {
    fun name(): String

    fun detect(): DetectResult
}
