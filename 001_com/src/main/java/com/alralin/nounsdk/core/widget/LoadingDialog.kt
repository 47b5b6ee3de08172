/*
 * Shows a full-screen loading dialog on top of an activity. The init block sets the window type,
 * fullscreen flag, size and cancel rules, and onCreate then inflates the layout and fills in the
 * caption.
 */
package com.alralin.nounsdk.core.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.alralin.nounsdk.noun_lite.R

/**
 * 声明一个Noun自定义样式的Loading弹窗
 */
class LoadingDialog(val activity: Activity, private val loadingText: String) :
    Dialog(activity, R.style.alralin_luckycat_dialog2) {

    init {
        this.ownerActivity = activity
        window?.run {
            setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL)
            setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // A touch outside the dialog does nothing, but the back key still cancels it, because
        // onBackPressed only passes the event on to the default handling.
        setCanceledOnTouchOutside(false)
        setCancelable(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.noun_dialog_common_loading)
        // An empty loadingText keeps the caption from the layout. If the TextView is not found,
        // the safe call skips the assignment.
        loadingText.takeIf { it.isNotEmpty() }?.let { findViewById<TextView>(R.id.noun_tv_loading)?.text = it }
    }

    override fun show() {
        super.show()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

}
