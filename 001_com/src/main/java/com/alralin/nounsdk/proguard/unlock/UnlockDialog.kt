/*
 * Builds the episode grid each time show is called, asking the listener for every episode's lock
 * and ad state. The grid is shown inside a white scroll view. Tapping a cell closes the dialog
 * before the episode is reported.
 */
package com.alralin.nounsdk.proguard.unlock

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.GridLayout
import android.widget.ScrollView
import android.widget.TextView
import com.bytedance.sdk.dp.DPDrama

/**
 * 选集面板：列出 1..drama.total 集，点击一集交给 listener.onPageSelected；
 * 每集是否加锁/需看广告由 listener 决定。
 */
class UnlockDialog(
    context: Context,
    private val drama: DPDrama,
    private val current: Int,
    private val listener: UnlockDialogListener
) : Dialog(context) {

    interface UnlockDialogListener {
        fun onPageSelected(page: Int)
        /**
         * Both queries run once per episode on every show. A true from onItemUnlock wins over
         * onItemDownload in the cell's label.
         */
        fun onItemUnlock(item: UnlockItem): Boolean
        fun onItemDownload(item: UnlockItem): Boolean
    }

    override fun show() {
        val grid = GridLayout(context)
        grid.columnCount = COLUMNS
        // A total of 0 or less gives an empty grid.
        for (index in 1..drama.total) {
            val item = UnlockItem(index)
            val locked = listener.onItemUnlock(item)
            val needAd = listener.onItemDownload(item)
            val cell = TextView(context)
            cell.gravity = Gravity.CENTER
            cell.setPadding(24, 24, 24, 24)
            cell.text = when {
                locked -> "$index 🔒"
                needAd -> "$index AD"
                else -> index.toString()
            }
            // Marks the current episode in red; for example, current 3 colours the third cell.
            cell.setTextColor(if (index == current) Color.RED else Color.BLACK)
            cell.setOnClickListener {
                dismiss()
                listener.onPageSelected(index)
            }
            grid.addView(cell)
        }
        val scroll = ScrollView(context)
        scroll.setBackgroundColor(Color.WHITE)
        scroll.addView(grid)
        // Content is replaced on each show, so showing again rebuilds the grid and queries the
        // listener afresh.
        setContentView(scroll)
        super.show()
    }

    companion object {
        private const val COLUMNS = 6
    }
}
