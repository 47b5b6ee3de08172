/*
 * Shows the result dialog after a reward task and offers an optional extra reward video. The init
 * block sets up a full-screen window that can't be cancelled, inflates the layout and binds its
 * views. The caller then calls bindModel with a RewardInfo, which fills the icon, title, done
 * button, red tag and bottom button, shrinking text with measureTextSize so it fits, and then
 * shows the dialog. show and dismiss notify mEventListener and log events tagged with getTaskName.
 * Subclasses hook in through getTaskName, onDoneClicked and onRewardReady, and bindModel must run
 * before the done button is tapped.
 */
package com.alralin.nounsdk.proguard.reward

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.bytedance.ug.sdk.luckycat.api.callback.IRewardVideoAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.RewardData
import com.bytedance.ug.sdk.luckycat.api.view.IEventListener
import com.bytedance.ug.sdk.luckycat.api.view.IExposeView
import com.bytedance.ug.sdk.luckycat.impl.widget.CountDownView
import com.bytedance.ug.sdk.luckycat.utils.UIUtils
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.ad.CommonAdLoader
import com.alralin.nounsdk.proguard.adcache.SettingsManager
import com.alralin.nounsdk.proguard.event2.EventLogger
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.alralin.nounsdk.proguard.lizard.LuckyCatManager
import org.json.JSONObject

open class RewardDoneDialog(context: Activity) : Dialog(context, R.style.alralin_luckycat_dialog),
    IExposeView {
    private var titleView: TextView? = null
    private var doneButton: TextView? = null

    private var redTagView: TextView? = null
    private var iconView: View? = null
    private var bottomButton: TextView? = null
    private var model: RewardInfo? = null
    private val paint = Paint()
    private var eventListener: IEventListener? = null

    /**
     * bindViews has to run after setContentView, because findViewById finds nothing before the
     * layout is set. ownerActivity is assigned here so that the ad calls in reportTreasureTask and
     * requestRewardAd have an Activity to use.
     */
    init {
        window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setContentView(R.layout.alralin_luckycat_dialog_common_done)
        ownerActivity = context
        bindViews()
    }


    /**
     * Subclasses override this, and the value is sent as task_name with every show and dismiss
     * event.
     */
    open fun getTaskName(): String {
        return ""
    }

    open fun onDoneClicked() {

    }

    open fun onRewardReady() {

    }

    /**
     * Backs the IExposeView listener property with the private eventListener field, which show and
     * dismiss call.
     */
    override var mEventListener: IEventListener?
        get() = this.eventListener
        set(listener) {
            this.eventListener = listener
        }

    private fun bindViews() {
        titleView = findViewById(R.id.alralin_tv_dialog_common_done_title)
        doneButton = findViewById(R.id.alralin_tv_dialog_common_done_btn)
        redTagView = findViewById(R.id.alralin_tv_dialog_red_done_tag)
        iconView = findViewById(R.id.alralin_v_dialog_common_done_icon)
        // Widens the bottom button's touch area by 10dp on each side without changing its visible
        // size.
        bottomButton  = findViewById<TextView>(R.id.alralin_tv_dialog_common_done_btm_btn)?.apply {
            UIUtils.expandViewTouchDelegate(this,UIUtils.dip2Px(this@RewardDoneDialog.context,10f).toInt())
        }

        findViewById<CountDownView>(R.id.alralin_dialog_common_close)?.setOnClickListener {
            dismiss()
        }

        // 0：不显示倒计时；1：倒计时结束后才可关闭
        if (SettingsManager.dialogCloseType != 0) {
            findViewById<CountDownView>(R.id.alralin_dialog_common_close)?.startCountDown(
                SettingsManager.dialogCloseCountDown,SettingsManager.dialogCloseType == 1)
        }


        // This listener stays in place only when bindDoneButton takes the extra-reward branch.
        // Otherwise bindDoneButton replaces it with a listener that only dismisses, so reporting
        // and onDoneClicked are skipped.
        doneButton?.setOnClickListener {
            reportTreasureTask()
            onDoneClicked()
            dismiss()
        }

    }



    /**
     * Uses model!!, so it throws if bindModel was never called. It does nothing when ownerActivity
     * is null.
     */
    private fun reportTreasureTask(){
        ownerActivity?.let {
            CommonAdLoader.showExcitingVideoAdWithTask(it, CommonAdLoader.ExcitingVideoAdRequest(model!!.getAdId().toString(),"treasure_task"),
                model!!.getTaskKey(),null,false)
        }
    }


    /**
     * Loads a reward video for the model's ad id through LuckyCatConfigManager with an empty JSON
     * payload. Neither callback acts on the result here.
     */
    protected fun requestRewardAd(model: RewardInfo) {
        LuckyCatConfigManager.getInstance().loadRewardVideoAd(
            ownerActivity, model.getAdId().toString(), JSONObject(),
            object : IRewardVideoAdCallback {
                override fun onRewardSuccess(rewardData: RewardData) {

                }
                override fun onRewardFail(errorCode: Int, errorMsg: String?, sdkErrorCode: Int) {

                }
            })
    }

    /**
     * All four conditions must hold for the extra-reward text. For example, an empty task key or
     * an ad id of 0 gives the plain button, whose click only dismisses.
     */
    open fun bindDoneButton(
        textView: TextView?,
        model: RewardInfo
    ) {
        var buttonText = "好的"
        if (model.isExtraRewardEnabled() && model.getTaskKey().isNotEmpty() && model.getAdId() != 0L && model.getExtraRewardCount() > 0) {
            buttonText = "看视频再领最高666金币"
            onRewardReady()
            requestRewardAd(model)
        } else {
            textView?.setOnClickListener { dismiss() }
        }
        textView?.text = buttonText
        val copyWriting = model.getButtonText()
        if (copyWriting.isNotEmpty()) {
            val expectSize =
                measureTextSize(
                    textView?.textSize?.toInt() ?: 0,
                    copyWriting,
                    UIUtils.dip2Px(getContext(), 240f).toInt(),
                    UIUtils.sp2px(12f)
                )
            // A result of 0 means the copy did not fit 240dp at any size down to 12sp, so the
            // button keeps buttonText and its original size.
            if (expectSize > 0) {
                textView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, expectSize.toFloat())
                textView?.setText(copyWriting)
            }
        }
    }

    /**
     * A result code of 0 selects the success icon, and any other value selects the fail icon.
     */
    fun bindModel(model: RewardInfo) {
        this.model = model

        if (model.getResultCode() == 0) {
            iconView?.setBackground(getContext().getDrawable(R.drawable.alralin_luckycat_dialog_success_icon));
        } else {
            iconView?.setBackground(getContext().getDrawable(R.drawable.alralin_luckycat_dialog_fail_icon));
        }
        val diamondsTxt = model.getRewardText()
        val suffixTxt = model.getSuffixText()
        val tip: CharSequence
        if (diamondsTxt.isNotEmpty() && suffixTxt.isNotEmpty()) {
            // The span starts at diamondsTxt.length, so the red colour covers the space and the
            // suffix, not the reward text. For example, "10" and "coins" give "10 coins" with
            // characters 2 to 8 coloured.
            val builder = SpannableString("$diamondsTxt $suffixTxt")
            builder.setSpan(
                ForegroundColorSpan(
                    Color.parseColor("#FF4242")
                ), diamondsTxt.length, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tip = builder
        } else if (diamondsTxt.isNotEmpty()) {
            tip = diamondsTxt
        } else {
            tip = "恭喜发财"
        }

        // The title is measured against 260dp, trying sizes down to 16sp. The spans are dropped
        // only for measuring. If no size fits, the fallback text is shown at the view's current
        // size.
        val titleTxtSize = measureTextSize(titleView?.textSize?.toInt() ?: 0,tip.toString(), UIUtils.dip2Px(
            getContext(), 260f).toInt(),UIUtils.sp2px(16f));
        if (titleTxtSize > 0){
          titleView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTxtSize.toFloat())
            titleView?.text = tip
        }else{
            titleView?.text = "恭喜发财"
        }
        bindDoneButton(doneButton, model)
        val redTag = model.getRedTagText();
        // The red tag becomes visible only if it fits 100dp at 8sp or larger. Otherwise its
        // visibility is left as the layout sets it.
        if (redTag.isNotEmpty()) {
            val redTagSize =
                measureTextSize(redTagView?.textSize?.toInt() ?: 0,redTag, UIUtils.dip2Px(
                    getContext(), 100f).toInt(), UIUtils.sp2px(8f));
              if (redTagSize > 0){
                  redTagView?.setTextSize(TypedValue.COMPLEX_UNIT_PX,redTagSize.toFloat())
                  redTagView?.text = redTag
                  redTagView?.visibility = View.VISIBLE
              }
        }
        val bottomBtnText = model.getBottomButtonText()
        val schema = model.getSchema()

        // The bottom button is shown only when both its text and a schema are present, and tapping
        // it opens the schema and then dismisses.
        if (bottomBtnText.isNotEmpty() && schema.isNotEmpty()){
            bottomButton?.text = bottomBtnText
            bottomButton?.visibility = View.VISIBLE
            bottomButton?.setOnClickListener {
                LuckyCatManager.getInstance().openSchema(context,model.getSchema())
                dismiss()
            }
        }
        // show runs last, after every view is filled, and it fires the show event.
        show()

    }
    /**
     * 如果默认大小在width内可以显示下notice，则返回默认大小，
     * 否则从默认大小逐级减小到最小尺寸，返回第一个能显示下的大小，
     * 都不行则返回0；notice为空时也返回0
     */
    fun measureTextSize(
        originSize: Int,
        notice: String,
        width: Int,
        minSize: Int
    ): Int {
        // All sizes are in pixels.
        if (notice.isEmpty()) {
            return 0
        }
        val fitsWidth = TextFitChecker(notice)
        // If no view was found, originSize is 0. Text measured at size 0 has width 0 and always
        // fits, so the method returns 0, which callers treat as not fitting.
        if (fitsWidth.fitsWidth(originSize, width)) {
            return originSize
        }
        // Steps down one pixel at a time. For example, originSize 40 and minSize 36 try 40, 39,
        // 38, 37 and 36. If originSize is below minSize, the range is empty and the method falls
        // through to 0.
        for (size in originSize downTo minSize) {
            if (fitsWidth.fitsWidth(
                    size,
                    width
                )
            ) {
                return size
            }
        }
        return 0
    }

    /**
     * Shares the dialog's single Paint and sets its textSize on every check, so the paint keeps
     * the last size that was tried.
     */
    private inner class TextFitChecker(private val text: String) {
        fun fitsWidth(textSize: Int, width: Int): Boolean {
            paint.textSize = textSize.toFloat()
            val actualWidth = paint.measureText(text)
            return actualWidth <= width
        }
    }

    override fun show() {
        super.show()
        mEventListener?.onEvent("show",null)
        EventLogger.trackEvent(
            "done_dialog_show",
            "task_name" to getTaskName()
            )
    }

    /**
     * Runs for every close path, including the countdown close button, the done button and the
     * bottom button. It stops the countdown and logs done_dialog_finish each time.
     */
    override fun dismiss() {
        super.dismiss()
        mEventListener?.onEvent("dismiss",null)
        findViewById<CountDownView>(R.id.alralin_dialog_common_close)?.stopCountDown()
        EventLogger.trackEvent(
            "done_dialog_finish",
            "task_name" to getTaskName()
            )
    }

    /**
     * Both overloads forward to the default implementations in IExposeView, selected explicitly
     * with super<IExposeView>.
     */
    override fun registerListener() {
        super<IExposeView>.registerListener()
    }

    override fun registerListener(eventListener: IEventListener) {
        super<IExposeView>.registerListener(eventListener)
    }


    companion object

}
