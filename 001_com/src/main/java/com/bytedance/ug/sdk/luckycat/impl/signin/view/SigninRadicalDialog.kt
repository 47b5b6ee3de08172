/*
 * Shows a full-screen sign-in offer where the user can watch a rewarded video, skip, or close.
 * showSignin must run before the buttons do anything useful: it fills the texts from taskPopup,
 * stores the day count and the callback, and then shows the dialog. Both the video path and the
 * skip path end in submitSignin, whose SigninDoneApi result either opens a SigninDoneDialog in
 * place of this one or reports a failure. Each outcome reaches the GoRewardCancelCallback as
 * onUserCancel, onFail or onSuccess, and the show and each click are sent through
 * LuckyCatConfigManager.
 */
package com.bytedance.ug.sdk.luckycat.impl.signin.view

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.ug.sdk.luckycat.api.callback.IGoRewardCallback
import com.bytedance.ug.sdk.luckycat.api.service.IWalletService
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.bytedance.ug.sdk.luckycat.impl.widget.CountDownView
import com.bytedance.ug.sdk.luckycat.utils.ContextUtils
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.ad.CommonAdLoader
import com.alralin.nounsdk.proguard.ad.RewardAdCallback
import com.alralin.nounsdk.proguard.adcache.SettingsManager
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.alralin.nounsdk.proguard.rewardcallback.GoRewardCancelCallback
import com.alralin.nounsdk.proguard.rewardcallback.RewardListener
import com.alralin.nounsdk.proguard.rewardcallback.SigninDoneApi
import com.alralin.nounsdk.proguard.signin.SigninDetailModel
import com.alralin.nounsdk.proguard.signin.SigninDoneModel2 as SigninDoneModel
import com.alralin.nounsdk.proguard.signinpresenter.SignInPresenter
import org.json.JSONObject

class SigninRadicalDialog constructor(private val mContext: Context) :
    Dialog(mContext, R.style.alralin_luckycat_dialog) {
    /**
     * Null until showSignin stores it; every use is null-safe, so earlier clicks tell no caller.
     */
    private var callback: GoRewardCancelCallback? = null
    /**
     * Taken from the popup coupon; while it is null or 0, the video button starts no ad.
     */
    private var dayCount: Int? = null

    companion object {
        private const val TAG = "SigninHelper"
    }

    init {
        // fullScreen
        window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        setCanceledOnTouchOutside(false)
        // The lookups in bindClickListeners assume every id exists in this layout, so the content
        // must be set first.
        setContentView(R.layout.alralin_luckycat_radical_dialog_signin)
        val activity = ContextUtils.getActivity(mContext)
        if (activity != null) {
            ownerActivity = activity
        }
        bindClickListeners()
    }

    private fun bindClickListeners() {
        // Close notifies the caller, dismisses (which also stops the countdown) and logs the
        // "close" zone.
        findViewById<CountDownView>(R.id.iv_close).setOnClickListener {
            callback?.onUserCancel()
            Logger.d(TAG, "RadicalSigninDialog onClose")
            dismiss()
            reportClick("close")
        }
        // The "ad" click is logged on every tap, but an ad is requested only for a non-null,
        // non-zero count; for example, coupon 3 requests an ad with "3", and 0 does nothing.
        findViewById<FrameLayout>(R.id.fl_video_btn).setOnClickListener {
            reportClick("ad")
            dayCount?.let { dayCount ->
                if (dayCount != 0) {
                    requestVideoAd(dayCount.toString())
                }
            }
        }
        // Skip submits the sign-in without ad data and dismisses at once; the fetchDone result is
        // still handled later by its listener.
        findViewById<TextView>(R.id.tittle_msg).setOnClickListener {
            reportClick("little")
            submitSignin(null)
            Logger.d(TAG, "RadicalSigninDialog onSkip")
            dismiss()
        }
    }

    fun showSignin(signinDetailModel: SigninDetailModel, callback: GoRewardCancelCallback?) {
        // The show event is sent before the texts are filled and before the dialog appears.
        reportShow()
        // A type of 0 means no countdown; type 1 passes true and other types pass false.
        if (SettingsManager.dialogCloseType != 0) {
            findViewById<CountDownView>(R.id.iv_close).startCountDown(
                    SettingsManager.dialogCloseCountDown,
                    SettingsManager.dialogCloseType == 1
            )
        }
        // Each popup field replaces the layout's default text only when it is non-empty or
        // non-zero; a maxReward of 0 keeps the layout's text.
        signinDetailModel.taskPopup.also {
            it.topTitle.let {
                if (it.isNotEmpty()) {
                    findViewById<TextView>(R.id.title_top).text = it
                }
            }
            it.middleTitle.let {
                if (it.isNotEmpty()) {
                    findViewById<TextView>(R.id.title_middle).text = it
                }
            }
            it.buttonText.let {
                if (it.isNotEmpty()) {
                    findViewById<TextView>(R.id.title_btn).text = it
                }
            }
            // Only "gold" and "rmb" change the label; any other value keeps the layout's label.
            it.rewardType.let {
                if (it == "gold") {
                    findViewById<TextView>(R.id.tv_gold).text = "金币"
                } else if (it == "rmb") {
                    findViewById<TextView>(R.id.tv_gold).text = "现金"
                }
            }
            it.maxReward.let {
                if (it != 0) {
                    findViewById<TextView>(R.id.tv_max).text = it.toString()
                }
            }
            it.skipText.let {
                if (it.isNotEmpty()) {
                    findViewById<TextView>(R.id.tittle_msg).text = it
                }
            }

            // The same number is turned back into a string as the coupon when the video button
            // requests an ad.
            dayCount = it.coupon.toInt()
        }
        // The callback is stored before super.show, so any click made after the dialog appears can
        // reach it.
        this.callback = callback
        super.show()
    }

    private fun requestVideoAd(coupon: String) {
        val adRequest = CommonAdLoader.ExcitingVideoAdRequest(coupon, "sign_in")
        CommonAdLoader.showExcitingVideoAd(
                mContext,
                adRequest,
                object : RewardAdCallback() {
                    // Ad data is forwarded only when the ad succeeded and returned an object;
                    // otherwise the sign-in is still submitted with null.
                    override fun onClose(success: Boolean, extraJsonObj: JSONObject?) {
                        if (success && extraJsonObj != null) {
                            submitSignin(extraJsonObj)
                        } else {
                            submitSignin(null)
                        }
                    }
                }
        )
    }

    private fun submitSignin(extra: JSONObject?) {
        SigninDoneApi.fetchDone(extra, object : RewardListener {
            // On failure the caller gets the API's code and message, and the dialog closes.
            override fun onFailed(code: Int, msg: String?) {
                callback?.onFail(code, msg)
                dismiss()
            }

            override fun onSuccess(doneModel: SigninDoneModel) {
                doneModel.signinDetailModel?.let {
                    val doneDialog = SigninDoneDialog(context, SignInPresenter(it))
                    // The done dialog is shown only when the context resolves to a live Activity;
                    // otherwise the caller gets the CODE_CONTEXT_ILLEGAL code and message, and
                    // this dialog stays open.
                    ContextUtils.getActivity(context)?.takeIf { activity ->
                        !activity.isDestroyed && !activity.isFinishing
                    }?.let {
                        // The caller receives the done dialog before it is shown; this dialog is
                        // dismissed after that.
                        callback?.onSuccess(null, doneDialog)
                        doneDialog.show()
                        dismiss()
                    } ?: run {
                        callback?.onFail(IGoRewardCallback.CODE_CONTEXT_ILLEGAL.first, IGoRewardCallback.CODE_CONTEXT_ILLEGAL.second)
                    }
                    // 刷新金币余额
                    ServiceManager.getInstance().getService(IWalletService::class.java).notifyUpdateWallet()
                    // 上报成功事件
                    val doneParams = JSONObject()
                    // The wallet refresh and this event run whenever a detail model is present,
                    // even when the activity check failed.
                    doneParams.put("task_name", "sign_in")
                    doneParams.put("source", "client")
                    LuckyCatConfigManager.getInstance().sendAppLogEvent("do_task_done", doneParams)
                } ?: run {
                    // Without a detail model the caller gets code -1 and this dialog stays open.
                    callback?.onFail(-1, null)
                }
            }

        })
    }

    private fun reportClick(event: String) {
        val params = JSONObject()
        params.put("task_name", "sign_in")
        // The click_zone values used here are "close", "ad" and "little".
        params.put("click_zone", event)
        params.put("source", "client")
        LuckyCatConfigManager.getInstance().sendAppLogEvent("radical_task_click", params)
    }

    private fun reportShow() {
        val params = JSONObject()
        params.put("task_name", "sign_in")
        params.put("source", "client")
        LuckyCatConfigManager.getInstance().sendAppLogEvent("radical_task_show", params)
    }

    override fun dismiss() {
        // Every dismiss, including the one from the close handler, stops the close countdown
        // before the dialog closes.
        findViewById<CountDownView>(R.id.iv_close).stopCountDown()
        super.dismiss()
    }
}
