/*
 * Shows the daily sign-in popup: a full-screen dialog whose day cards, title and claim button are
 * filled from a SigninDetailModel by setConfig and setItems, then revealed with a pop-in
 * animation. SignInClickListener handles the claim button and reaches the private presenter, ad
 * request, layout and status reporting through the companion forwarders. Every close goes through
 * dismiss, which calls presenter.onClose and fades the root out, and only then really closes the
 * window. The caller learns outcomes through GoRewardCancelCallback, and gets SignInStatus values
 * as well when that callback is also a SignInCallback.
 */
package com.bytedance.ug.sdk.luckycat.impl.signin.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Dialog
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.ug.sdk.luckycat.api.view.IEventListener
import com.bytedance.ug.sdk.luckycat.api.view.IExposeView
import com.bytedance.ug.sdk.luckycat.impl.widget.CountDownView
import com.bytedance.ug.sdk.luckycat.utils.ContextUtils
import com.bytedance.ug.sdk.luckycat.utils.UIUtils
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.ad.CommonAdLoader
import com.alralin.nounsdk.proguard.adcache.SettingsManager
import com.alralin.nounsdk.proguard.bridge3.SignInCallback
import com.alralin.nounsdk.proguard.event2.EventLogger
import com.alralin.nounsdk.proguard.util.RewardAdHelper
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.alralin.nounsdk.proguard.rewardcallback.GoRewardCancelCallback
import com.alralin.nounsdk.proguard.rewardcallback.RewardDialog
import com.alralin.nounsdk.proguard.rewardcallback.SignInStatus
import com.alralin.nounsdk.proguard.signin.DayReward
import com.alralin.nounsdk.proguard.signin.SigninDetailModel
import com.alralin.nounsdk.proguard.signinpresenter.SigninPresenter
import org.json.JSONObject

class SignInDailyDialog(
    context: Context,
    private val presenter: SigninPresenter,
    val callback: GoRewardCancelCallback?
) : Dialog(context, R.style.alralin_luckycat_dialog), IExposeView, RewardDialog {

    private val rootLayout: RelativeLayout
    private val dialogLayout: LinearLayout
    private val panel1: LinearLayout
    private val panel2: LinearLayout
    private val titleText: TextView
    private val subtitleText: TextView
    private val confirmButton: View
    private val doneText: TextView
    private val closeView: CountDownView
    /**
     * Cards are kept in layout order, with panel1's children first and then panel2's, so a card's
     * list index is the day index that setItems uses.
     */
    private val dayCards = mutableListOf<SigninDailyCardView>()
    /**
     * Holds -1 until setItems stores the current day here.
     */
    private var currentDayIndex = -1
    /**
     * The first dismiss call sets this and nothing clears it, so every later call returns at once.
     */
    private var closing = false

    override var mEventListener: IEventListener? = null

    init {
        // Let the dialog draw full screen behind the status bar
        window?.addFlags(512)
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        setContentView(R.layout.alralin_luckycat_dialog_signin_daily)

        // requestAd shows the ad in this owner activity; if the context resolves to no activity,
        // the owner stays unset.
        val activity = ContextUtils.getActivity(context)
        if (activity != null) {
            ownerActivity = activity
        }

        // Back presses and taps outside do nothing, so the only ways to close are the close view
        // and the claim button.
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        // findViewById finds these views only after setContentView above has inflated the layout.
        rootLayout = findViewById(R.id.root)
        dialogLayout = findViewById(R.id.alralin_ll_signin_daily_dialog)
        panel1 = findViewById(R.id.alralin_tv_dialog_signin_daily_panel1)
        panel2 = findViewById(R.id.alralin_tv_dialog_signin_daily_panel2)
        titleText = findViewById(R.id.alralin_tv_dialog_signin_daily_title)
        subtitleText = findViewById(R.id.alralin_tv_dialog_signin_daily_subtitle)
        doneText = findViewById(R.id.alralin_tv_dialog_signin_done_tv)
        confirmButton = findViewById(R.id.alralin_tv_dialog_signin_daily_btn)
        closeView = findViewById(R.id.alralin_dialog_signin_close)

        initDayCards()
    }

    private fun initDayCards() {
        collectDayCards(panel1, panel2)
    }

    /**
     * Only the direct children of each panel are checked, in order; children of other types, and
     * cards nested deeper, are skipped.
     */
    private fun collectDayCards(vararg panels: ViewGroup) {
        for (panel in panels) {
            for (index in 0 until panel.childCount) {
                val child = panel.getChildAt(index)
                if (child is SigninDailyCardView) {
                    dayCards.add(child)
                }
            }
        }
    }

    override fun setConfig(model: SigninDetailModel) {
        // The default title is used when displayTitleFirst is null or empty.
        titleText.text = model.taskPopup.displayTitleFirst?.takeIf { it.isNotEmpty() }
            ?: "现金天天领 领取秒到账"
        // Sizes are set in pixels from sp conversions: 12sp for the title and 14sp for the
        // subtitle.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.sp2px(12f).toFloat())

        subtitleText.text = "签到中断将重新开始"
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.sp2px(14f).toFloat())

        // When today is already signed, the button text loses its compound drawables.
        if (model.isSigned) {
            doneText.setCompoundDrawables(null, null, null, null)
        }

        // When there is an ad rit, an exposure event is logged and the ad is preloaded before any
        // tap.
        val adRit = model.taskPopup.adRit
        if (!adRit.isNullOrEmpty()) {
            val setting = JSONObject()
            setting.put("task_name", "sign_in")
            LuckyCatConfigManager.getInstance().sendAppLogEvent("inspire_ad_again_show", setting)
            RewardAdHelper.preloadAd(adRit)
        }

        val displayBtn = model.taskPopup.displayBtn
        doneText.text = if (displayBtn.isNullOrEmpty()) "领取今日现金" else displayBtn

        // Shrink the button text once its width is known
        doneText.post(TitleSizeUpdater(model.taskPopup, doneText))

        // The button and close-view listeners are attached only here, so neither responds until
        // setConfig has run.
        confirmButton.setOnClickListener(SignInClickListener(confirmButton, this, model))

        // The cancel notice goes out only when today is not signed, but USER_CANCEL is reported in
        // both cases before dismissing.
        closeView.setOnClickListener { v ->
            if (!model.isSigned) {
                callback?.onUserCancel()
            }
            reportStatus(SignInStatus.STATUS_USER_CANCEL)
            dismiss()
        }

        // A dialogCloseType of 0 means no countdown; 1 passes true as the second argument, and any
        // other value passes false.
        if (SettingsManager.dialogCloseType != 0) {
            closeView.startCountDown(
                SettingsManager.dialogCloseCountDown,
                SettingsManager.dialogCloseType == 1
            )
        }
    }

    /**
     * Every card reads days[index], so days must have an entry for each card. Example: with
     * currentDay 2 and isSigned false, cards 0 and 1 are marked signed, card 2 is signable but
     * unsigned, and cards from 3 on are reset.
     */
    override fun setItems(days: List<DayReward>, currentDay: Int, isSigned: Boolean) {
        currentDayIndex = currentDay
        dayCards.forEachIndexed({ index, card ->
            card.desc = days[index]

            if (index < currentDay) {
                card.signed = true
            } else if (index == currentDay) {
                card.canSigned = true
                card.signed = isSigned
            } else {
                card.reset()
            }
        })
    }

    /**
     * The window is shown first, then the presenter is told, then the pop-in starts, and finally
     * the show event and log entry are sent.
     */
    override fun show() {
        super.show()
        presenter.onShow(this)

        val animators = createShowAnimators()
        animators.forEach({ it.start() })
        mEventListener?.onEvent("show", null)
        EventLogger.trackEvent("done_dialog_show", "task_name" to "sign_in")
    }

    override fun dismiss() {
        // The window stays up for the fade-out: a dismissal runs once, and the fading window takes
        // no more taps.
        if (closing) return
        closing = true
        window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        // presenter.onClose runs when the fade starts, not when the window is gone.
        presenter.onClose()

        val animators = createDismissAnimators()
        // The dismiss list holds a single animator, the 250 ms fade, and its end calls the base
        // dismiss, which bypasses this override.
        animators.first().addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super@SignInDailyDialog.dismiss()
            }
        })
        animators.forEach({ it.start() })
        // The dismiss event and log entry fire as the fade starts.
        mEventListener?.onEvent("dismiss", null)
        EventLogger.trackEvent("done_dialog_finish", "task_name" to "sign_in")
    }

    /**
     * Alpha and scale are reset first so the animators start from hidden. The card's scale runs
     * over 500 ms: from 0 to 1.19 at 275 ms, to 1.05 at about 388 ms, and ends at 1.09; meanwhile
     * the root fades in over the first 250 ms.
     */
    private fun createShowAnimators(): List<Animator> {
        rootLayout.alpha = 0f
        dialogLayout.scaleX = 0f
        dialogLayout.scaleY = 0f

        val scaleValues = arrayOf(
            Keyframe.ofFloat(0f, 0f),
            Keyframe.ofFloat(0.55f, 1.19f),
            Keyframe.ofFloat(0.775f, 1.05f),
            Keyframe.ofFloat(1f, 1.09f)
        )

        // X and Y use the same keyframes, so the card scales evenly in both directions.
        val scaleXHolder = PropertyValuesHolder.ofKeyframe(View.SCALE_X, *scaleValues)
        val scaleYHolder = PropertyValuesHolder.ofKeyframe(View.SCALE_Y, *scaleValues)
        val alphaHolder = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f)

        val scaleXAnimator = ObjectAnimator.ofPropertyValuesHolder(dialogLayout, scaleXHolder).setDuration(500)
        val scaleYAnimator = ObjectAnimator.ofPropertyValuesHolder(dialogLayout, scaleYHolder).setDuration(500)
        val alphaAnimator = ObjectAnimator.ofPropertyValuesHolder(rootLayout, alphaHolder).setDuration(250)

        return listOf(alphaAnimator, scaleXAnimator, scaleYAnimator)
    }

    private fun createDismissAnimators(): List<Animator> {
        val alphaHolder = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f)
        val animator = ObjectAnimator.ofPropertyValuesHolder(rootLayout, alphaHolder).setDuration(250)
        return listOf(animator)
    }

    /**
     * The rewarded video is shown with the task name sign_in, and AdCallback hands its close
     * result to function. If there is no owner activity, nothing is shown and function is never
     * called.
     */
    private fun requestAd(rit: String, function: (Boolean) -> Unit) {
        ownerActivity?.let {
            CommonAdLoader.showExcitingVideoAd(
                it,
                CommonAdLoader.ExcitingVideoAdRequest(rit, "sign_in"),
                AdCallback(rit, function)
            )
        }
    }

    /**
     * Only callbacks that also implement SignInCallback receive statuses; for a null callback or
     * any other type, the status is dropped.
     */
    private fun reportStatus(status: SignInStatus) {
        val cb = callback
        if (cb is SignInCallback) {
            cb.onSignInEnded(status)
        }
    }

    /**
     * These forwarders let SignInClickListener reach a dialog instance's private members.
     */
    companion object {
        fun forwardRequestAd(dialog: SignInDailyDialog, rit: String, function: (Boolean) -> Unit) {
            dialog.requestAd(rit, function)
        }

        fun forwardPresenter(dialog: SignInDailyDialog): SigninPresenter {
            return dialog.presenter
        }

        fun forwardDialogLayout(dialog: SignInDailyDialog): LinearLayout {
            return dialog.dialogLayout
        }

        fun forwardStatus(dialog: SignInDailyDialog, status: SignInStatus) {
            dialog.reportStatus(status)
        }
    }
}
