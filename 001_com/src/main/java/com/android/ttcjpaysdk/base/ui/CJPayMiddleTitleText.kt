/*
 * TextView that passes itself once to BridgeDispatcher.applyTextStyle when it is built. The
 * JvmOverloads constructors let it be created from code or inflated from XML.
 */
package com.android.ttcjpaysdk.base.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.alralin.nounsdk.proguard.util.BridgeDispatcher

class CJPayMiddleTitleText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {
    init {
        BridgeDispatcher.applyTextStyle(this)
    }
}
