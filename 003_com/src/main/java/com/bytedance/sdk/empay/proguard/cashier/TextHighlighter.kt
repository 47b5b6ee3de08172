/*
 * Colors the first occurrence of a target substring in a string with a color resource and returns
 * the result as a SpannableString.
 */
package com.bytedance.sdk.empay.proguard.cashier

import android.content.Context
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

/**
 * 文本高亮工具
 */
object TextHighlighter {

    @JvmStatic
    fun highlightText(
        context: Context?,
        source: String?,
        target: String,
        @ColorRes colorRes: Int
    ): SpannableString? {
        // A null source returns null before anything else runs.
        val spannableString = SpannableString(source ?: return null)
        try {
            val content = spannableString.toString()
            // Only the first match is colored. An empty target matches at index 0 and gives a
            // zero-length span.
            val index = content.indexOf(target)
            // Without a context the text comes back uncolored.
            if (index >= 0 && context != null) {
                spannableString.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, colorRes)),
                    index, index + target.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } catch (e: Exception) {
        }
        return spannableString
    }
}
