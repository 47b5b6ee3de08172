/*
 * Shows detection results in a dialog as well as logging them. Each batch is first logged by the
 * parent, then FATAL and ERROR results become DetectionPostItems with the matching Level. A
 * FatalAlertDialog is then started with those items using the stored Context.
 */
package com.bytedance.ug.sdk.detect.poster

import android.content.Context

import com.bytedance.ug.sdk.detect.DetectResult
import com.bytedance.ug.sdk.detect.ui.DetectionPostItem
import com.bytedance.ug.sdk.detect.ui.FatalAlertDialog
import com.bytedance.ug.sdk.detect.ui.Level

/**
 * 弹窗型错误输出
 *
 */
class DefaultDebugPoster(val context: Context): DefaultLogPoster() {

    override fun post(results: List<DetectResult>) {
        // Logging runs before the dialog is built, so every result, including SUCCESS and WARNING,
        // still reaches the log.
        super.post(results)
        
        val items = mutableListOf<DetectionPostItem>()

        results.forEach {
            val item = when(it) {
                is DetectResult.FATAL -> {
                    DetectionPostItem(
                        it.name, it.msg, Level.FATAL
                    )
                }

                is DetectResult.ERROR -> {
                    DetectionPostItem(
                        it.name, it.msg, Level.ERROR
                    )
                }
                else -> {
                    // 忽略不需要处理的检测
                    null
                }
            }
            item?.let { items.add(it) }
        }

        // No dialog opens when no result is FATAL or ERROR, including for an empty list.
        if (items.isNotEmpty()) {
            FatalAlertDialog.startFatalAlertDialog(context, items)
        }
    }
}
