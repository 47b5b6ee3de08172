/*
 * Writes one log entry per detection result through Detector.depend's onLog, under a fixed tag. A
 * severity label is picked by result type: FATAL, ERROR and WARNING each get their own wording.
 * Nothing is logged when depend is null, because of the safe call.
 */
package com.bytedance.ug.sdk.detect.poster

import android.support.annotation.CallSuper
import android.util.Log

import com.bytedance.ug.sdk.detect.DetectResult
import com.bytedance.ug.sdk.detect.Detector
import com.bytedance.ug.sdk.detect.IDetectorDepend
import com.bytedance.ug.sdk.detect.IPoster

open class DefaultLogPoster: IPoster {

    private val TAG = "SDK_Detector"

    @CallSuper
    override fun post(results: List<DetectResult>) {
        results.forEach {
            when(it) {
                is DetectResult.FATAL -> {
                    Detector.depend?.onLog(Log.ERROR, TAG,"检测项:${it.name}\r\n 错误类型:"
                            + "严重错误!\r\n 详情:${it.msg}\r\n")
                }
                is DetectResult.ERROR -> {
                    Detector.depend?.onLog(Log.ERROR, TAG,"检测项:${it.name}\r\n 错误类型:"
                            + "严重警告!\r\n 详情:${it.msg}\r\n")
                }
                is DetectResult.WARNING -> {
                    Detector.depend?.onLog(Log.ERROR, TAG,"检测项:${it.name}\r\n 错误类型:"
                            + "警告\r\n 详情:${it.msg}\r\n")
                }
                is DetectResult.SUCCESS -> {
                    // Every type, SUCCESS included, is logged at Log.ERROR priority; SUCCESS
                    // entries carry no type label.
                    Detector.depend?.onLog(Log.ERROR, TAG,"检测项:${it.name}\r\n \r\n "
                            + "详情:${it.msg}\r\n")
                }
            }
        }
    }
}
