/*
 * Shows a full-screen, cancelable hint dialog with a text and an optional icon, and closes itself
 * 2 s after each show. The constructor configures the window and the owner activity. The layout
 * and content are bound in onCreate, which runs when the dialog is first shown. Show then
 * schedules the automatic dismiss on a main-looper handler.
 */
package com.bytedance.ug.sdk.luckycat.impl.new_pendant.cash_sign_in_pendant.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.bytedance.ug.sdk.luckycat.utils.ContextUtils
import com.alralin.nounsdk.noun_lite.R

class CashSignInDialog(context: Context, private val iconType: Int, private val hintText: String, private val code: Int) : Dialog(context, R.style.alralin_luckycat_dialog2) {
    /**
     * Bound to the main looper so the delayed dismiss runs on the UI thread, whatever thread calls
     * show.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val dismissRunnable = Runnable { dismiss() }

    init {
        window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL)
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        // An owner activity is set only when the context resolves to an activity; otherwise the
        // dialog has none.
        val activity = ContextUtils.getActivity(context)
        activity?.let {
            setOwnerActivity(it)
        }
        setCanceledOnTouchOutside(true)
        setCancelable(true)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.luckycat_cash_sign_in_common_dialog)
        updateContent()
    }

    private fun updateContent() {
        findViewById<TextView>(R.id.tv).text = hintText
        // When code is 6 the image view keeps whatever the layout defines; otherwise iconType 0
        // selects the lock drawable and any other value selects the red-pack drawable.
        if (code != 6) {
            if (iconType == 0) {
                findViewById<ImageView>(R.id.iv).background =
                    context.getDrawable(R.drawable.luckycat_cash_sign_in_lock)
            } else {
                findViewById<ImageView>(R.id.iv).background =
                    context.getDrawable(R.drawable.luckycat_cash_sign_in_redpack)
            }
        }
    }

    /**
     * Every show posts its own dismiss 2 s later, replacing any dismiss still pending from an
     * earlier show.
     */
    override fun show() {
        super.show()
        handler.removeCallbacks(dismissRunnable)
        handler.postDelayed(dismissRunnable, 2000L)
    }
}
