/*
 * Shows a full-screen dialog with a caller-supplied title and hint, and reports both its display
 * (under dialogName) and a close-button click to PopupTracker. All setup happens in onCreate, so
 * the views are bound and the show event is reported when the dialog is first created, not on each
 * call to show.
 */
package com.bytedance.ug.sdk.luckycat.impl.new_pendant.tasks_pendant.progress_task

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.ug.sdk.luckycat.impl.dialog.PopupTracker
import com.bytedance.ug.sdk.luckycat.utils.ContextUtils
import com.alralin.nounsdk.noun_lite.R

class AdExpSuccessDialog(
    context: Context,
    title: String,
    hint: String,
    dialogName: String
) : Dialog(context, R.style.alralin_luckycat_dialog) {
    private val title = title
    private val hint = hint
    private val dialogName = dialogName
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout-no-limits and translucent-status flags, together with the fullscreen UI flag,
        // let the dialog's content extend behind the status bar.
        window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        setContentView(R.layout.alralin_dialog_ad_process_exp_success)

        val activity = ContextUtils.getActivity(context)
        if (activity != null)
            ownerActivity = activity

        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_hint).text = hint
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
            PopupTracker.reportPopupClick(getDialogName(), "main_btn")
        }
        PopupTracker.reportPopupShow(dialogName)
    }

    fun getDialogName() = dialogName
}
