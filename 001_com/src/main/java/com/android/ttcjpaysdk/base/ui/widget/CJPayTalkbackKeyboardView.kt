/*
 * Numeric keyboard view that turns clicks into callbacks. The done button calls the DoneListener,
 * the digit and X keys call KeyListener.onKey, and the delete key calls onDelete. Each click first
 * vibrates for 40 ms when canVibrate is set and a vibrator exists. Subclasses can supply their own
 * layout through getLayoutId.
 */
package com.android.ttcjpaysdk.base.ui.widget

import android.content.Context
import android.os.Vibrator
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alralin.nounsdk.noun_lite.R

open class CJPayTalkbackKeyboardView : LinearLayout, View.OnClickListener {
    protected var mKeyboardTitleLayout: RelativeLayout? = null
    protected var insuranceImage: ImageView? = null
    protected var doneTextView: TextView? = null

    protected var mLable1: TextView? = null
    protected var mLable2: TextView? = null
    protected var mLable3: TextView? = null
    protected var mLable4: TextView? = null
    protected var mLable5: TextView? = null
    protected var mLable6: TextView? = null
    protected var mLable7: TextView? = null
    protected var mLable8: TextView? = null
    protected var mLable9: TextView? = null
    protected var mLableX: TextView? = null
    protected var mLable0: TextView? = null
    protected var mDeleteBtn: ImageButton? = null
    private var keyListener: KeyListener? = null
    private var doneListener: DoneListener? = null
    var canVibrate = false
    private var vibrator: Vibrator? = null

    constructor(context: Context) : super(context)

    open fun getLayoutId(): Int {
        return R.layout.cj_pay_view_keyboard
    }

    /**
     * Only one listener of each kind is held. A later call replaces it, and null clears it.
     */
    fun setOnKeyListener(listener: KeyListener?) {
        keyListener = listener
    }

    fun setOnDoneListener(listener: DoneListener?) {
        doneListener = listener
    }

    interface KeyListener {
        fun onKey(key: String?)
        fun onDelete()
    }

    interface DoneListener {
        fun onDone()
    }

    override fun onClick(v: View) {
        if (canVibrate) {
            vibrator?.vibrate(40L)
        }
        // Clicks on views with any other id do nothing beyond the vibration.
        if (v.id == R.id.keyboard_done_btn) {
            doneListener?.onDone()
        } else if (v.id == R.id.key_lable_1 || v.id == R.id.key_lable_2 || v.id == R.id.key_lable_3 || v.id == R.id.key_lable_4 || v.id == R.id.key_lable_5 || v.id == R.id.key_lable_6 || v.id == R.id.key_lable_7 || v.id == R.id.key_lable_8 || v.id == R.id.key_lable_9 || v.id == R.id.key_lable_0 || v.id == R.id.key_lable_X) {
            // The key string comes from the clicked view's tag, not its id. An untagged key sends
            // the text "null", because Kotlin's toString on a null tag returns that.
            keyListener?.onKey(v.tag.toString())
        } else if (v.id == R.id.key_lable_delete) {
            keyListener?.onDelete()
        }
    }

}
