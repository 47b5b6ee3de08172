/*
 * Shows a modal prompt asking the user to log in, with two title lines and a button whose texts
 * fall back to per-style defaults when the given strings are empty. The main button reports a
 * confirmed login through the callback only after the user ticks a consent check box; otherwise a
 * toast is shown and the dialog stays open. Policy names and links are read from the settings'
 * policy list and shown as tappable underlined spans that open the link in the reward SDK's
 * browser service. The show event and each click are logged with shared event parameters, and
 * dismissing stops the button's endless pulse animation.
 */
package com.alralin.nounsdk.core.login.guide

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.bytedance.alralin.reward.api.RewardSDK
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.utils.UIUtils
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.bridge4.CloseBridgeMethod as CloseMethod
import com.alralin.nounsdk.proguard.bridge4.CommonParamsBridgeMethod as CommonParamsMethod
import com.alralin.nounsdk.proguard.config.SettingsManager
import com.alralin.nounsdk.proguard.lifecycle.EventLogger
import com.alralin.nounsdk.proguard.loginbridge.IsLoginMethod
import com.bytedance.ies.xbridge.XBridgeMethod
import com.alralin.nounsdk.proguard.loginbridge.LogoutMethod
import org.json.JSONObject

/**
 * The activity is passed to Dialog and also stored as the owner activity, which the policy spans
 * read later; callback receives the close and confirm outcomes.
 */
class LoginGuideDialog(context: Activity,
                       val style: GuideStyle,
                       private val enterFrom: String,
                       val callback: LoginGuideCallback,
                       private val titleFirst: String,
                       private val titleSecond: String,
                       private val buttonText: String
) : Dialog(context, R.style.alralin_luckycat_dialog) {

    companion object

    /**
     * Holds the running pulse animation so dismiss can cancel it; it is null only until initViews
     * has run.
     */
    private var animator: Animator? = null

    init {
        // Must run before initViews, because the policy spans read ownerActivity with a non-null
        // assertion.
        setOwnerActivity(context)
        setContentView(R.layout.noun_dialog_login_guide)
        setCanceledOnTouchOutside(false)
        try {
            window?.setWindowAnimations(R.style.NounFloatAnimation)
        } catch (ignored: Throwable) {
        }
        // This later call replaces the false set above, so touching outside cancels the dialog,
        // which then counts as a close.
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        // Runs for outside touches; the buttons close through dismiss(), which does not call this
        // listener, so the close callback is not reported twice.
        setOnCancelListener { callback.onCloseClicked() }
        initViews()
    }

    private fun initViews() {
        // Only an empty argument falls back to the built-in text; any other style keeps whatever
        // texts the layout itself defines.
        when (style) {
            GuideStyle.RED_PACKET -> {
                findViewById<TextView>(R.id.noun_tv_first).text =
                    titleFirst.ifEmpty { "恭喜你" }
                findViewById<TextView>(R.id.noun_tv_sec).text =
                    titleSecond.ifEmpty { "获得新人红包" }
                findViewById<TextView>(R.id.noun_btn).text =
                    buttonText.ifEmpty { "登录领取" }
            }
            GuideStyle.WITHDRAW -> {
                findViewById<TextView>(R.id.noun_tv_first).text =
                    titleFirst.ifEmpty { "登录后" }
                findViewById<TextView>(R.id.noun_tv_sec).text =
                    titleSecond.ifEmpty { "即可提现" }
                findViewById<TextView>(R.id.noun_btn).text =
                    buttonText.ifEmpty { "立即登录" }
            }
            else -> {}
        }
        findViewById<TextView>(R.id.noun_btn).setOnClickListener { onConfirmClick(it) }
        findViewById<ImageView>(R.id.noun_iv_close).setOnClickListener { onCloseClick(it) }

        // Each policy is looked up by its entry name; a missing entry gives an empty name and an
        // empty url rather than null.
        val protocolName = SettingsManager.settings.privacyConfig.policyH5List.find { it.name == "user_policy" }?.policyText ?: ""
        val protocolUrl = SettingsManager.settings.privacyConfig.policyH5List.find { it.name == "user_policy" }?.h5Url ?: ""

        val privacyName = SettingsManager.settings.privacyConfig.policyH5List.find { it.name == "reverso_policy" }?.policyText ?: ""
        val privacyUrl = SettingsManager.settings.privacyConfig.policyH5List.find { it.name == "reverso_policy" }?.h5Url ?: ""

        // Each span covers the first occurrence of its name. For example, with names "Terms" and
        // "Privacy" after the six-character prefix, the first span covers 6 to 11 and the second
        // 12 to 19. An empty name gives a zero-length span at index 0.
        findViewById<TextView>(R.id.noun_tv_privacy).text = SpannableString("已阅读并同意${protocolName}和${privacyName}").apply {
            setSpan(PrivacyClickableSpan(ownerActivity!!, protocolUrl), indexOf(protocolName), indexOf(protocolName) + protocolName.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(PrivacyClickableSpan(ownerActivity!!, privacyUrl), indexOf(privacyName), indexOf(privacyName) + privacyName.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        // The transparent highlight hides the pressed background that LinkMovementMethod draws,
        // and that movement method is what lets the spans receive taps.
        findViewById<TextView>(R.id.noun_tv_privacy).highlightColor = Color.TRANSPARENT
        findViewById<TextView>(R.id.noun_tv_privacy).movementMethod = LinkMovementMethod.getInstance()
        animator = createScaleAnimator().apply { start() }
        // Starts unchecked on every new dialog, so consent must be given each time before submit
        // accepts.
        findViewById<CheckBox>(R.id.noun_iv_privacy_check).isChecked = false
        // Enlarges the check box's touch area by 10 on each side through the helper.
        UIUtils.expandViewTouchDelegate(findViewById<CheckBox>(R.id.noun_iv_privacy_check), 10, 10, 10, 10)
        // Tapping anywhere in the row toggles the box, not just the box itself.
        findViewById<LinearLayout>(R.id.noun_privacy_root).setOnClickListener { onPrivacyRowClick(it) }

    }

    private fun createScaleAnimator(): Animator {
        // Each axis goes from 1.375 to 1 in 500 ms and then reverses, forever, so the container
        // pulses between 137.5% and 100% once a second. Playing both together keeps the axes in
        // step.
        val scaleXAnimator = ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.fl_btn_container), View.SCALE_X, 1.375f, 1f).setDuration(500).apply {
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
        }

        val scaleYAnimator = ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.fl_btn_container), View.SCALE_Y, 1.375f, 1f).setDuration(500).apply {
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
        }

        return AnimatorSet().apply {
            playTogether(scaleXAnimator, scaleYAnimator)
        }
    }

    /**
     * Left empty so the back key neither cancels nor dismisses; only the close icon, an outside
     * touch or a confirmed submit closes the dialog.
     */
    override fun onBackPressed() {
    }

    override fun dismiss() {
        // The set repeats infinitely, so without this cancel it would keep running after the
        // dialog is gone.
        animator?.cancel()
        super.dismiss()
    }

    override fun show() {
        super.show()
        // Logged after super.show() returns, so the event follows the actual display.
        EventLogger.logEvent("popup_show", getEventParams())
    }

    /**
     * Builds a new object on each call, so the btn_name a click adds does not carry over into
     * other events.
     */
    private fun getEventParams(): JSONObject {
        return JSONObject().apply {
            put("popup_name", "newuser_redpack_login")
            put("type", style.name)
        }
    }

    private fun onPrivacyRowClick(view: View) {
        findViewById<CheckBox>(R.id.noun_iv_privacy_check).apply {
            isChecked = !isChecked
        }
    }

    private fun onCloseClick(view: View) {
        callback.onCloseClicked()
        val params = getEventParams()
        params.put("btn_name", "close")
        EventLogger.logEvent("popup_click", params)
        dismiss()
    }

    private fun submit() {
        // Without the tick, nothing is reported, logged or dismissed.
        if (findViewById<CheckBox>(R.id.noun_iv_privacy_check).isChecked) {
            callback.onLoginConfirmed()
            val params = getEventParams()
            params.put("btn_name", "main_btn")
            EventLogger.logEvent("popup_click", params)
            dismiss()
        } else {
            Toast.makeText(context,"请先勾选用户协议和隐私政策",Toast.LENGTH_SHORT).show()
        }
    }

    private fun onConfirmClick(view: View) {
       submit()
    }

    private inner class PrivacyClickableSpan(val context: Activity, private val url: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            // If the browser service is null, no page opens but the click is still logged. The
            // page gets the listed bridge methods and opens with its bar and status bar hidden.
            RewardSDK.browserService()?.openSchema(context, SchemaModel.Builder().setUrl(url).setAdditionalMethods(
                mutableListOf<Class<out XBridgeMethod>>(
                    LogoutMethod::class.java,
                    IsLoginMethod::class.java,
                    CloseMethod::class.java,
                    CommonParamsMethod::class.java
                )
            ).setHideBar(true).setHideStatusBar(true).setBackButtonColor(false).build())
            val params = getEventParams()
            params.put("btn_name", "rules")
            EventLogger.logEvent("popup_click", params)
        }


        override fun updateDrawState(ds: TextPaint) {
            // Replaces the default drawing, which would also apply the link colour, so the names
            // keep the text's own colour and only gain an underline.
            ds.isUnderlineText = true
        }
    }
}
