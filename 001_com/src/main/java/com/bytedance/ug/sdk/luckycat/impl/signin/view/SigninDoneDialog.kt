/*
 * Shows the full-screen confirmation after a sign-in, with a title, subtitle, button, reward
 * progress and a close control. init sets up the window, inflates the layout and runs initViews,
 * which looks up each view once, wires the clicks to the presenter and binds the presenter last.
 * The set*Text overrides write text and a pixel size into the title, subtitle and button, and
 * setItems passes rewards to the progress view. show and dismiss each report to mEventListener and
 * EventLogger, and dismiss also calls presenter.onDismiss.
 */
package com.bytedance.ug.sdk.luckycat.impl.signin.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Paint
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.bytedance.ug.sdk.luckycat.api.view.IEventListener
import com.bytedance.ug.sdk.luckycat.api.view.IExposeView
import com.bytedance.ug.sdk.luckycat.impl.widget.CountDownView
import com.bytedance.ug.sdk.luckycat.utils.ContextUtils
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.adcache.SettingsManager
import com.alralin.nounsdk.proguard.event2.EventLogger
import com.alralin.nounsdk.proguard.rewardcallback.ExtendedRewardDialog
import com.alralin.nounsdk.proguard.rewardcallback.SignInPresenterContract
import com.alralin.nounsdk.proguard.signin.DayReward
import com.alralin.nounsdk.proguard.signin.SigninDetailModel

// Signin finish dialog
class SigninDoneDialog(context: Context, private val presenter: SignInPresenterContract) :
    Dialog(context, R.style.alralin_luckycat_dialog), IExposeView, ExtendedRewardDialog {
    /**
     * These stay null if the layout lacks the id, and every setter then does nothing for that
     * view.
     */
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var buttonView: TextView? = null
    private var tagView: TextView? = null
    private var progressView: SigninProgressView? = null
    private var paint = Paint()
    /**
     * The caller assigns this; it receives "show" and "dismiss" events, each with a null payload.
     */
    override var mEventListener: IEventListener? = null

    companion object {

    }

    init {
        // fullScreen
        window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        setCanceledOnTouchOutside(false)

        // Must come before initViews, because findViewById only searches the content set here.
        setContentView(R.layout.alralin_luckycat_dialog_signin_done)

        // ownerActivity is set only when the context resolves to an Activity; otherwise
        // getActivity returns null.
        val activity = ContextUtils.getActivity(context)
        if (activity != null) {
            ownerActivity = activity
        }

        initViews()


    }

    private fun initViews() {
        titleView = findViewById(R.id.alralin_tv_dialog_signin_done_title)
        subtitleView = findViewById(R.id.alralin_tv_dialog_signin_done_subtitle)
        buttonView = findViewById(R.id.alralin_tv_dialog_signin_done_btn)
        tagView = findViewById(R.id.alralin_tv_dialog_signin_done_tag)
        progressView = findViewById(R.id.alralin_tv_dialog_signin_done_pb)
        val closeView = findViewById<CountDownView>(R.id.alralin_dialog_signin_close)
        // The click only calls the presenter; this handler does not dismiss the dialog itself.
        closeView?.setOnClickListener {
            presenter.onCloseClick()
        }
        // A type of 0 starts no countdown; any other type starts one, and the second argument is
        // true only for type 1 (type 2 passes false).
        if (SettingsManager.dialogCloseType != 0) {
            findViewById<CountDownView?>(R.id.alralin_dialog_signin_close)?.startCountDown(
                SettingsManager.dialogCloseCountDown,
                SettingsManager.dialogCloseType == 1
            )
        }
        // The back key cannot close the dialog.
        setCancelable(false)

        buttonView?.let {
            it.setOnClickListener {
                presenter.onButtonClick()
            }
        }

        // Called last so the presenter is bound only after every view is found and both listeners
        // are set.
        presenter.bindView(this)
    }

    override fun show() {
        super.show()
        mEventListener?.onEvent("show", null)
        EventLogger.trackEvent("done_dialog_show", "task_name" to "sign_in")
    }

    /**
     * f is a size in raw pixels, not sp, so f = 48 gives 48px whatever the user's font scale.
     */
    override fun setPositiveText(f: Int, text: CharSequence) {
        titleView?.let {
            it.text = text
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, f.toFloat())
        }
    }

    override fun setNegativeText(f: Int, text: CharSequence) {
        subtitleView?.let {
            it.text = text
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, f.toFloat())
        }
    }

    override fun setNeutralText(f: Int, text: CharSequence) {
        buttonView?.let {
            it.text = text
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, f.toFloat())
        }
    }

    override fun setConfig(model: SigninDetailModel) {

    }

    override fun setItems(rewards: List<DayReward>, signinNum: Int, showedToady: Boolean) {
        progressView?.setRewards(rewards, signinNum, showedToady)
    }

    override fun getActivity(): Activity? {
        return ownerActivity
    }

    /**
     * The presenter is told last, after the listener event and the logged event.
     */
    override fun dismiss() {
        super.dismiss()
        mEventListener?.onEvent("dismiss", null)
        EventLogger.trackEvent("done_dialog_finish", "task_name" to "sign_in")
        presenter.onDismiss()
    }
}
