/*
 * Drives a sign-in reward dialog from a SigninDetailModel. Binding a view fills in the title, the
 * streak line, the button text and the day list, and a confirm click may start a rewarded video
 * ad. The title and button text are measured with TextLayoutHelper against fixed dialog widths.
 * When measuring returns zero or less, they fall back to default strings and sizes. The view is
 * held only between bindView and unbindView, and every view call goes through a null-safe
 * reference, so calls made after unbinding do nothing.
 */
package com.alralin.nounsdk.proguard.signinpresenter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import com.bytedance.ug.sdk.luckycat.utils.UIUtils
import com.alralin.nounsdk.proguard.ad.CommonAdLoader
import com.alralin.nounsdk.proguard.util.RewardAdHelper
import com.alralin.nounsdk.proguard.text.TextLayoutHelper
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.alralin.nounsdk.proguard.rewardcallback.ExtendedRewardDialog
import com.alralin.nounsdk.proguard.rewardcallback.RewardDialog
import com.alralin.nounsdk.proguard.rewardcallback.SignInPresenterContract
import com.alralin.nounsdk.proguard.signin.SigninDetailModel
import org.json.JSONObject

class SignInPresenter(private val mModel: SigninDetailModel) : SignInPresenterContract {
    /**
     * Stays null when the bound view is not an ExtendedRewardDialog, which turns every update and
     * dismiss into a no-op.
     */
    private var view: ExtendedRewardDialog? = null

    override fun bindView(view: RewardDialog) {
        // Assigned before the update calls because they read this view's context for measuring and
        // write their results to it.
        this.view = view as? ExtendedRewardDialog
        updateTitle()
        updateContinuousDays()
        updateDescription()
        // today is passed as a zero-based position, so a model with today = 3 selects index 2 of
        // dayList.
        this.view?.setItems(mModel.dayList, mModel.today - 1, mModel.isSigned)
    }

    override fun unbindView() {
        view = null
    }

    override fun onConfirmClick() {
        val taskPopup = mModel.taskPopup
        // Both the ad unit and the task key must be non-empty, the same check updateDescription
        // uses before logging the ad-again show; the dialog is dismissed either way.
        if (taskPopup.adRit.isNotEmpty() && taskPopup.adTaskKey.isNotEmpty()) {
            openAdDialog()
        }
        view?.dismiss()
    }

    override fun onCloseClick() {
        view?.dismiss()
    }

    private fun updateTitle() {
        val maxWidth = UIUtils.sp2px(20f)
        val maxHeight = UIUtils.sp2px(16f)
        var title: CharSequence = "恭喜发财"
        // Starts at the 20sp value, which is what setPositiveText receives whenever measuring
        // fails.
        var finalHeight = maxWidth

        val taskPopup = mModel.taskPopup
        if (taskPopup.displayTitleFirst.isNotEmpty() && taskPopup.displayTitleSecond.isNotEmpty()) {
            // The highlight span starts at the first part's length, which is the joining space:
            // for "AB" and "CD" it covers indices 2 to 5.
            val fullTitle = "${taskPopup.displayTitleFirst} ${taskPopup.displayTitleSecond}"
            val spannableString = SpannableString(fullTitle)
            // highlight the second part of the title
            spannableString.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF4242")),
                taskPopup.displayTitleFirst.length,
                spannableString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            title = spannableString
        } else if (taskPopup.displayTitleFirst.isNotEmpty()) {
            title = taskPopup.displayTitleFirst
        }

        val widthPx = UIUtils.dip2Px(view?.getContext(), 260f).toInt()
        val measured = TextLayoutHelper.measureTextSize(
            maxWidth,
            title.toString(),
            widthPx,
            maxHeight
        )
        // A positive result becomes the size; otherwise the default title is restored, which drops
        // any custom or highlighted text.
        if (measured > 0) {
            finalHeight = measured
        } else {
            title = "恭喜发财"
        }
        view?.setPositiveText(finalHeight, title)
    }

    private fun updateContinuousDays() {
        val maxWidth = UIUtils.sp2px(12f)
        // The model's today count is inserted directly as the streak number.
        val text = "已连续签到" + mModel.today + "天"
        view?.setNegativeText(maxWidth, text)
    }

    private fun updateDescription() {
        var maxWidth = UIUtils.sp2px(16f)
        val maxHeight = UIUtils.sp2px(12f)
        var text = "好的"

        val taskPopup = mModel.taskPopup
        // The show event and the ad report are sent on every bind that has an ad configured, not
        // when the button is clicked.
        if (taskPopup.adRit.isNotEmpty() && taskPopup.adTaskKey.isNotEmpty()) {
            val params = JSONObject().apply {
                put("task_name", "sign_in")
            }
            LuckyCatConfigManager.getInstance().sendAppLogEvent("inspire_ad_again_show", params)
            RewardAdHelper.reportAdAgain(taskPopup.adRit)
        }
        if (taskPopup.displayBtn.isNotEmpty()) {
            val widthPx = UIUtils.dip2Px(view?.getContext(), 240f).toInt()
            val measured = TextLayoutHelper.measureTextSize(
                maxWidth,
                taskPopup.displayBtn,
                widthPx,
                maxHeight
            )
            // Only a positive measurement swaps in displayBtn and its size; otherwise the default
            // text keeps the 16sp value.
            if (measured > 0) {
                maxWidth = measured
                text = taskPopup.displayBtn
            }
        }
        view?.setNeutralText(maxWidth, text)
    }

    private fun openAdDialog() {
        // Without a bound view or an activity, the ad is skipped silently.
        val currentActivity = view?.getActivity() ?: return
        val taskPopup = mModel.taskPopup
        val params = JSONObject().apply {
            put("task_key", taskPopup.adTaskKey)
            put("ad_rit", taskPopup.adRit)
            put("ad_alias_position", "box")
        }

        // Requests the rewarded video under the sign_in position, using the model's rit and task
        // key.
        CommonAdLoader.showExcitingVideoAdWithTask(
            currentActivity,
            CommonAdLoader.ExcitingVideoAdRequest(taskPopup.adRit, "sign_in"),
            taskPopup.adTaskKey,
            null,
            false
        )
    }
}
