/*
 * Holds a popup title and content; isEmpty() is true when either one is empty, so the popup counts
 * as filled only when both are set.
 */
package com.android.ttcjpaysdk.integrated.counter.data

import android.text.TextUtils
import com.android.ttcjpaysdk.base.json.CJPayObject

class PopUpInfo : CJPayObject {
    @JvmField
    var title: String = ""
    @JvmField
    var content: String = ""

    fun isEmpty(): Boolean {
        return (TextUtils.isEmpty(this.title) || TextUtils.isEmpty(this.content))
    }
}
