/*
 * A TextView that centers itself as a title when created; @JvmOverloads lets XML inflation use the
 * two-argument constructor.
 */
package com.android.ttcjpaysdk.base.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.bytedance.sdk.empay.proguard.animation.ViewUtil

class CJPayMiddleTitleText @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    TextView(context, attr, defStyleAttr) {

    init {
        ViewUtil.centerTitle(this)
    }
}
