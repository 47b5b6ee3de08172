/*
 * Wraps a platform Dialog so it can fade in and out. When isDoAnim is true, onCreate applies the
 * fade window animation style, and show centers the window against the owner context once the base
 * show has run.
 */
package com.bytedance.sdk.empay.proguard.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.bytedance.sdk.empay.proguard.animation.AnimationHelper
import com.alralin.empay.R

open class BaseDialog(
    private val ownerContext: Context,
    themeResId: Int,
    private val isDoAnim: Boolean = true
) : Dialog(ownerContext, themeResId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (this.isDoAnim)
            AnimationHelper.setWindowAnimation(
                window,
                R.style.CJ_Pay_Dialog_Fade_In_Or_Out_Animation
            )
    }

    override fun show() {
        super.show()
        if (this.isDoAnim)
            AnimationHelper.centerWindow(window, ownerContext)
    }
}
