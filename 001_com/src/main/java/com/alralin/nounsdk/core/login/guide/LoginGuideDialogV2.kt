/*
 * Shows a login prompt with a title, button text, the app's name and icon, and a privacy line
 * whose two policy names open pages through the reward SDK's browser service. Login goes ahead
 * only when the agreement checkbox is ticked; otherwise a toast asks the user to tick it. The
 * close icon and a touch outside both reach onCloseClicked, and the back key does nothing. Show,
 * close, login and policy-link clicks each log a popup event built on the same base parameters
 * from getCommonLogParams.
 */
package com.alralin.nounsdk.core.login.guide

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.support.annotation.Keep
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.bytedance.alralin.reward.api.RewardSDK
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.utils.UIUtils
import com.alralin.nounsdk.core.view.RoundImageView
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.bridge4.CloseBridgeMethod
import com.alralin.nounsdk.proguard.bridge4.CommonParamsBridgeMethod
import com.alralin.nounsdk.proguard.config.SettingsManager
import com.alralin.nounsdk.proguard.lifecycle.EventLogger
import com.alralin.nounsdk.proguard.loginbridge.IsLoginMethod
import com.bytedance.ies.xbridge.XBridgeMethod
import com.alralin.nounsdk.proguard.loginbridge.LogoutMethod
import org.json.JSONObject

@Keep
class LoginGuideDialogV2(
    context: Activity,
    val enterFrom: String,
    val callback: LoginGuideCallback,
    val title: String,
    val btn: String
) : Dialog(context, R.style.alralin_luckycat_dialog) {
    companion object {
        const val TAG = "LoginGuideDialogV2"
    }

    init {
        // Must be set before initView, because the policy spans read ownerActivity with !!.
        // setContentView must come before any findViewById.
        ownerActivity = context
        setContentView(R.layout.noun_dialog_login_guide_v2)
        this.setCanceledOnTouchOutside(false)
        // If setting the window animation fails, the error is swallowed and the dialog still
        // shows, just without that animation.
        try {
            window?.setWindowAnimations(R.style.NounFloatAnimation)
        } catch (e: Throwable) {
            // ignore
        }
        // This later call is the one in effect, so a touch outside dismisses the dialog, which
        // then counts as a close.
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        // Only a real cancel, such as a touch outside, fires this listener. The dismiss() calls
        // from the buttons do not, so no path calls the callback twice.
        setOnCancelListener { callback.onCloseClicked() }
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.noun_tv_title)?.apply {
            // An empty title or button text falls back to the built-in Chinese default.
            text = if(title.isNullOrEmpty()) "登录发现更多精彩内容" else title
        }
        findViewById<TextView>(R.id.noun_btn)?.apply {
            text = if(btn.isNullOrEmpty()) "微信登录" else btn
        }

        findViewById<TextView>(R.id.noun_btn).setOnClickListener {
            goLogin()
        }
        findViewById<ImageView>(R.id.noun_iv_close).setOnClickListener {
            // The callback runs first, then the click is logged with btn_name close, then the
            // dialog is dismissed.
            callback.onCloseClicked()
            EventLogger.logEvent("popup_click", getCommonLogParams()
                .put("btn_name","close"))
            this.dismiss()
        }

        val policyConfig = SettingsManager.settings.privacyConfig
        // Only the first entry named user_policy is used. A missing entry or a null field gives
        // empty text and an empty URL.
        val userPolicyList = policyConfig.policyH5List.filter {
            it.name == "user_policy"
        }
        val userPolicyText = if (userPolicyList.isNotEmpty()) {
            userPolicyList.first().policyText ?: ""
        } else {
            ""
        }
        val userPolicyUrl = if (userPolicyList.isNotEmpty()) {
            userPolicyList.first().h5Url ?: ""
        } else {
            ""
        }

        val reversoPolicyList = policyConfig.policyH5List.filter {
            it.name == "reverso_policy"
        }
        val reversoPolicyText = if (reversoPolicyList.isNotEmpty()) {
            reversoPolicyList.first().policyText ?: ""
        } else {
            ""
        }
        val reversoPolicyUrl = if (reversoPolicyList.isNotEmpty()) {
            reversoPolicyList.first().h5Url ?: ""
        } else {
            ""
        }

        // 使用配置中的协议文本构建可点击的隐私政策
        val privacyTextView = findViewById<TextView>(R.id.noun_tv_privacy)
        // Each span covers the first occurrence of its policy text. The prefix has 6 characters,
        // so a one-character user text spans 6 to 7, 和 sits at 7, and the second text starts at 8.
        val spannableText = SpannableString("已阅读并同意${userPolicyText}和$reversoPolicyText")

        spannableText.setSpan(
            PrivacyLinkSpan(ownerActivity!!, userPolicyUrl),
            spannableText.indexOf(userPolicyText),
            spannableText.indexOf(userPolicyText) + userPolicyText.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        spannableText.setSpan(
            PrivacyLinkSpan(ownerActivity!!, reversoPolicyUrl),
            spannableText.indexOf(reversoPolicyText),
            spannableText.indexOf(reversoPolicyText) + reversoPolicyText.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        privacyTextView.text = spannableText
        findViewById<TextView>(R.id.noun_tv_privacy).highlightColor = Color.TRANSPARENT
        // Without LinkMovementMethod the ClickableSpan clicks never fire. The transparent
        // highlight hides the tap flash on the links.
        findViewById<TextView>(R.id.noun_tv_privacy).movementMethod = LinkMovementMethod.getInstance()

        // The checkbox starts unticked every time, so agreement must be given again for each
        // dialog instance.
        findViewById<CheckBox>(R.id.noun_iv_privacy_check).isChecked = false
        UIUtils.expandViewTouchDelegate(findViewById(R.id.noun_iv_privacy_check), 10, 10, 10, 10)

        // Tapping anywhere in the privacy row toggles the checkbox, not only the box itself.
        findViewById<LinearLayout>(R.id.noun_privacy_root).setOnClickListener {
            findViewById<CheckBox>(R.id.noun_iv_privacy_check).apply {
                isChecked = !isChecked
            }
        }

        // 获取应用名称与图标
        val appName = if (context.applicationInfo.labelRes == 0) {
            context.applicationInfo.nonLocalizedLabel.toString()
        } else {
            context.getString(context.applicationInfo.labelRes)
        }

        findViewById<RoundImageView>(R.id.noun_iv_app_icon)
            .setImageDrawable(context.packageManager.getApplicationIcon(context.packageName))
        findViewById<TextView>(R.id.noun_tv_app_name).apply {
            text = appName
        }
    }

    private fun goLogin() {
        val agree = findViewById<CheckBox>(R.id.noun_iv_privacy_check).isChecked
        if (agree) {
            // The callback runs before logging main_btn and dismissing. dismiss does not trigger
            // the cancel listener, so onCloseClicked does not follow.
            callback.onLoginConfirmed()
            val params = getCommonLogParams().put("btn_name", "main_btn")
            EventLogger.logEvent("popup_click", params)
            this.dismiss()
        } else {
            // A duration of 0 equals Toast.LENGTH_SHORT.
            Toast.makeText(context, "请先勾选用户协议和隐私政策", 0).show()
        }
    }

    /**
     * Left empty, so the back key neither cancels nor dismisses, and onCloseClicked is not called.
     */
    override fun onBackPressed() {
    }

    override fun dismiss() {
        super.dismiss()
    }

    override fun show() {
        // popup_show is logged only after the window is actually shown.
        super.show()
        val params = getCommonLogParams()
        EventLogger.logEvent("popup_show", params)
    }

    private fun getCommonLogParams(): JSONObject {
        // Each call builds a new object, so the btn_name added by one event never leaks into the
        // next. put returns the same object, which lets callers chain it.
        return JSONObject().apply {
            put("popup_name", "newuser_redpack_login")
            put("type", GuideStyle.IAAP.name)
        }
    }

    /**
     * 协议链接，点击后在内置浏览器中打开对应页面
     */
    private inner class PrivacyLinkSpan(val context: Activity, private val url: String) : ClickableSpan() {
        /**
         * When browserService returns null, no page opens, but the click is still logged with
         * btn_name rules.
         */
        override fun onClick(widget: View) {
            RewardSDK.browserService()?.let {
                // The page gets the logout, login-check, close and common-parameter bridge
                // methods, and opens with the title bar and status bar hidden.
                val schemaModel = SchemaModel.Builder().setUrl(url)
                    .setAdditionalMethods(arrayListOf<Class<out XBridgeMethod>>().apply {
                        add(LogoutMethod::class.java)
                        add(IsLoginMethod::class.java)
                        add(CloseBridgeMethod::class.java)
                        add(CommonParamsBridgeMethod::class.java)
                    }).setHideBar(true).setHideStatusBar(true).setBackButtonColor(false).build()
                it.openSchema(context, schemaModel)
            }

            val params = getCommonLogParams()
            params.put("btn_name", "rules")
            EventLogger.logEvent("popup_click", params)
        }

        override fun updateDrawState(ds: TextPaint) {
            // super is not called, so the span only adds an underline and keeps the TextView's own
            // text colour instead of the link colour.
            ds.isUnderlineText = true
        }
    }
}
