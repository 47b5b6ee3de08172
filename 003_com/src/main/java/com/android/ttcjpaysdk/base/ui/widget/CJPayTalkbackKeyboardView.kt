/*
 * Inflates a keypad layout chosen by getLayoutId and binds its eleven character keys, its delete
 * button and its done button to this view as click listener. onClick turns each press into a
 * callback. A character key passes its view tag as a string to OnKeyListener.onKey, delete calls
 * onDelete, and done calls OnDoneListener.onDone. A press reaches nobody while the matching
 * listener is null.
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

import com.alralin.empay.R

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

    private var keyListener: OnKeyListener? = null
    private var doneListener: OnDoneListener? = null

    /**
     * Off by default; when true, every click, done and delete included, vibrates for 40 ms before
     * it is dispatched.
     */
    var canVibrate = false

    private var vibrator: Vibrator? = null

    constructor(context: Context): super(context) {
        initView()
    }

    /**
     * Called from the constructor through initView, before a subclass's own properties are
     * initialized, so an override should not rely on them. The returned layout must use the same
     * view ids, or the missing fields stay null and those keys get no listener.
     */
    open fun getLayoutId():Int  {
        return R.layout.cj_pay_view_keyboard
    }

    private fun initView() {
        View.inflate(context, getLayoutId(), this)

        // The as? cast gives null instead of throwing when the service is not a Vibrator; onClick
        // then skips vibration.
        vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator

        mKeyboardTitleLayout = findViewById(R.id.keyboard_title_layout)

        insuranceImage = findViewById(R.id.keyboard_insurance_info_icon)
        doneTextView = findViewById(R.id.keyboard_done_btn)

        mLable1 = findViewById(R.id.key_lable_1)
        mLable2 = findViewById(R.id.key_lable_2)
        mLable3 = findViewById(R.id.key_lable_3)
        mLable4 = findViewById(R.id.key_lable_4)
        mLable5 = findViewById(R.id.key_lable_5)
        mLable6 = findViewById(R.id.key_lable_6)
        mLable7 = findViewById(R.id.key_lable_7)
        mLable8 = findViewById(R.id.key_lable_8)
        mLable9 = findViewById(R.id.key_lable_9)
        mLableX = findViewById(R.id.key_lable_X)
        mLable0 = findViewById(R.id.key_lable_0)
        mDeleteBtn = findViewById(R.id.key_lable_delete)

        // All keys share this view as their listener, so onClick tells them apart by view id.
        mLable1?.setOnClickListener(this)
        mLable2?.setOnClickListener(this)
        mLable3?.setOnClickListener(this)
        mLable4?.setOnClickListener(this)
        mLable5?.setOnClickListener(this)
        mLable6?.setOnClickListener(this)
        mLable7?.setOnClickListener(this)
        mLable8?.setOnClickListener(this)
        mLable9?.setOnClickListener(this)
        mLableX?.setOnClickListener(this)
        mLable0?.setOnClickListener(this)
        mDeleteBtn?.setOnClickListener(this)
        doneTextView?.setOnClickListener(this)

    }

    fun setOnKeyListener(listener: OnKeyListener?) {
        this.keyListener = listener
    }

    fun setOnDoneListener(listener: OnDoneListener?) {
        this.doneListener = listener
    }

    override fun onClick(v: View) {
        if (canVibrate) {
            vibrator?.vibrate(40L)
        }

        if (v.id == R.id.keyboard_done_btn){
            doneListener?.onDone()
        } else if (v.id == R.id.key_lable_1
            || v.id == R.id.key_lable_2
            || v.id == R.id.key_lable_3
            || v.id == R.id.key_lable_4
            || v.id == R.id.key_lable_5
            || v.id == R.id.key_lable_6
            || v.id == R.id.key_lable_7
            || v.id == R.id.key_lable_8
            || v.id == R.id.key_lable_9
            || v.id == R.id.key_lable_0
            || v.id == R.id.key_lable_X) {
            // The value reported is the key's view tag as set in the layout, not its displayed
            // text.
            keyListener?.onKey(v.tag.toString())
        } else if (v.id == R.id.key_lable_delete){
            keyListener?.onDelete()
        }
    }

    /**
     * onKey receives the tag string of the character key pressed; onDelete takes no argument.
     */
    interface OnKeyListener{
        fun onKey(key: String?)
        fun onDelete()
    }

    interface OnDoneListener{
        fun onDone()
    }

}
