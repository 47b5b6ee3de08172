/*
 * Runs an authorization screen for an outer pay launch, then binds the pay account and reports how
 * the flow ended. loadData gets the outer pay service, shows its loading state and asks the
 * presenter for the authorization protocol. The result comes back through the AuthorizeCallback
 * methods, where onAuthorizeBound builds the AuthorizeView. Confirming on that view sends the bind
 * request, and onBytePayBound then either finishes or opens a redirect through the general pay
 * entry. Every exit goes through sendFinishCallback with a status string: "0" after completion,
 * "1" on back or close, "2" from the error dialog or a "-1" redirect result.
 */
package com.android.ttcjpaysdk.integrated.counter.outerpay.authorize.ui.activity

import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import com.android.ttcjpaysdk.base.CJPayHostInfo
import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.android.ttcjpaysdk.base.CJPayLaunchParams
import com.android.ttcjpaysdk.base.framework.mvp.MvpBaseLoggerActivity
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.IOuterPayService
import com.android.ttcjpaysdk.base.service.annotation.CJPayAutoWired
import com.android.ttcjpaysdk.base.service.annotation.CJPayRouter
import com.android.ttcjpaysdk.base.ui.data.CJPayButtonInfo
import com.android.ttcjpaysdk.integrated.counter.outerpay.authorize.bean.CJPayBindAuthorizeBean
import com.android.ttcjpaysdk.integrated.counter.outerpay.authorize.bean.CJPayBindBytePayBean
import com.android.ttcjpaysdk.ttcjpayapi.IGeneralPay
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder
import com.bytedance.sdk.empay.proguard.animation.ScreenUtils
import com.bytedance.sdk.empay.proguard.authorize.AuthorizeCallback
import com.bytedance.sdk.empay.proguard.authorizepresenter.AuthorizePresenter
import com.bytedance.sdk.empay.proguard.authorizeview.AuthorizeView
import com.bytedance.sdk.empay.proguard.dialog.DialogHelper
import com.bytedance.sdk.empay.proguard.mvp.BaseModel
import com.bytedance.sdk.empay.proguard.outerauthorize.AuthorizeModel
import com.bytedance.sdk.empay.proguard.outerauthorize.AuthorizeReporter
import com.alralin.empay.R
import org.json.JSONObject
import java.util.HashMap

/**
 * outerPayBean is never assigned in this class; it is annotated for autowiring under
 * "outer_pay_bean". Every read of it is null-safe and falls back to source type 0 and an empty
 * bind_content.
 */
@CJPayRouter(value = "/authorize/CJPayOuterAuthorizeActivity")
class CJPayOuterAuthorizeActivity : MvpBaseLoggerActivity<AuthorizePresenter, AuthorizeReporter>(),
    AuthorizeCallback {

    private var rootView : View? = null
    /**
     * Container that AuthorizeView is built into; it stays null until initViews has run.
     */
    private var authorizeRoot : RelativeLayout? = null

    private var authorizeView : AuthorizeView? = null
    /**
     * Resolved in loadData, and every use goes through a safe call. If the service is missing,
     * loading UI, error dialogs and finish callbacks are skipped without error.
     */
    private var outerPayService : IOuterPayService? = null
    @CJPayAutoWired(value = "outer_pay_bean")
    @JvmField
    var outerPayBean : CJPayLaunchParams? = null

    override fun getContentLayoutId(): Int {
        return R.layout.cj_pay_activity_outer_authorize_layout
    }

    override fun initData() {
    }

    override fun initListeners() {
    }

    override fun initViews() {
        rootView = findViewById(R.id.cj_pay_single_fragment_activity_root_view)
        authorizeRoot = findViewById(R.id.cj_pay_outer_authorize_root)
    }

    override fun isImmersive(): Boolean {
        return false
    }

    /**
     * The service must be fetched before startLoading and before the query, because the callbacks
     * for that query hide the loading state through the same field.
     */
    override fun loadData() {
        outerPayService = CJPayServiceManager.getInstance().getIService(IOuterPayService::class.java)
        outerPayService?.startLoading(this)
        CJPayCallBackCenter.getInstance().setAppId(outerPayBean?.getAppId())
        queryAuthProtocol()
    }

    /**
     * A bean that is missing or not OK ends in the service's error dialog with an empty message.
     * Loading is hidden with different flags on the success path and the failure path.
     */
    override fun onAuthorizeBound(bean: CJPayBindAuthorizeBean?) {
        if(bean != null && bean.isResponseOK()) {
            outerPayService?.hideLoading(this, true, null, true)
            authorizeView = AuthorizeView(authorizeRoot, bean, object : AuthorizeView.AuthorizeListener {
                override fun onGroupClick(name: String) {
                    getLogger()?.reportAuthClick(name)
                }

                override fun onConfirm(buttonName: String) {
                    bindBytePay()
                    getLogger()?.reportAuthClick(buttonName)
                }

                // Closing from the view reports "1", the same status a hardware back press sends.
                override fun onBack() {
                    sendFinishCallback("1", "")
                    getLogger()?.reportAuthClick("关闭")
                    finish()
                }
            })
            // Passing true shows the layout; showButtonInfoDialog passes false to hide it before
            // its popup appears.
            authorizeView?.animateRootLayout(true)
            getLogger()?.reportAuthShow()
        } else {
            outerPayService?.run {
                hideLoading(this@CJPayOuterAuthorizeActivity, false, null, false)
                showSingleBtnErrorDialog(this@CJPayOuterAuthorizeActivity, outerPayBean?.sourceType ?: 0, "")
            }
        }
    }

    /**
     * Handles a failed authorization-protocol query, as the logged event name shows. s1 becomes
     * the dialog message, and null turns into an empty string.
     */
    override fun onPayResult(s: String?, s1: String?) {
        outerPayService?.run {
            hideLoading(this@CJPayOuterAuthorizeActivity, false, null, false)
            showSingleBtnErrorDialog(this@CJPayOuterAuthorizeActivity, outerPayBean?.sourceType ?: 0, s1 ?: "")
        }

        getLogger()?.reportEvent("onFetchAuthProtocolFail", s, s1)
    }

    /**
     * Every branch ends with setLoading(false), so the confirm button is released whether the bind
     * succeeded or failed.
     */
    override fun onBytePayBound(bean: CJPayBindBytePayBean?) {
        if (bean != null && bean.isResponseOK()) {
            getLogger()?.reportAuthResult("1", bean.code, bean.msg)
            if (bean.is_complete) {
                sendFinishCallback("0", "")
                finish()
            } else {
                // Not complete: the flow goes on at redirect_url, and the Lynx flag picks the pay
                // type inside openSchema.
                openSchema(bean.redirect_url, bean.is_redirect_url_lynx)
            }
        } else {
            if (bean != null && bean.button_info != null) {
                // A false return means the button info had nothing to show, so a generic network
                // toast is used instead.
                if (!showButtonInfoDialog(bean.button_info)) {
                    ScreenUtils.showToast(
                        this,
                        resources.getString(R.string.cj_pay_network_exception),
                        0, 17, 0, 0
                    )
                }
            } else {
                // With no button info, the server msg is shown when it is non-empty; a null bean
                // or empty msg falls back to the network-exception text.
                ScreenUtils.showToast(
                    this, if (TextUtils.isEmpty(bean?.msg)) resources.getString(
                        R.string.cj_pay_network_exception
                    ) else {
                        bean?.msg
                    },
                    0, 17, 0, 0
                )
            }
            getLogger()?.reportAuthResult("0", bean?.code ?: "", bean?.msg ?: "")
            getLogger()?.reportEvent("onBindBytepaySuccess", bean?.code, bean?.msg, bean?.button_info?.main_title)
        }
        authorizeView?.setLoading(false)
    }

    /**
     * Handles a failed bind request itself, not a rejected response. s1 is shown raw in the toast,
     * while the report replaces null with an empty string.
     */
    override fun onPayError(s: String?, s1: String?) {
        ScreenUtils.showToast(this, s1, 0, 17, 0, 0)
        getLogger()?.reportAuthResult("0", s ?: "", s1 ?: "")
        authorizeView?.setLoading(false)
        getLogger()?.reportEvent("onBindBytepayFail", s, s1)
    }

    /**
     * Forwards the status to the outer service together with the launch source type, which
     * defaults to 0.
     */
    private fun sendFinishCallback(s: String, s1: String) {
        this.outerPayService?.run {
            onFinishCallback(this@CJPayOuterAuthorizeActivity, outerPayBean?.sourceType ?: 0, s, s1)
        }
    }

    override fun createModel(): BaseModel? {

        return AuthorizeModel()
    }

    /**
     * Reports "1" before super finishes the activity, so the caller learns about the cancel even
     * though nothing else runs.
     */
    override fun onBackPressed() {
        sendFinishCallback("1", "")
        super.onBackPressed()
    }

    /**
     * The protocol query and the bind request send the same one-entry map; a missing bind_content
     * parameter becomes an empty string.
     */
    private fun queryAuthProtocol() {
        val map = HashMap<String, String>()
        map["bind_content"] = outerPayBean?.getParam("bind_content") ?: ""
        this.getPresenter()?.queryBindAuthorizeInfo(map)
    }

    private fun bindBytePay() {
        val map = HashMap<String, String>()
        map["bind_content"] = outerPayBean?.getParam("bind_content") ?: ""
        this.getPresenter()?.bindBytePay(map)
    }

    private fun openSchema(s: String?, z: Boolean) {

        // An empty url returns without finishing, so the authorize view stays on screen with its
        // loading already cleared by the caller.
        if (TextUtils.isEmpty(s)) {
            return
        }
        val obj = JSONObject()
        try {
            obj.put("schema", s)
            // the pay type tells whether the redirect url is a Lynx page
            CJPayCallBackCenter.getInstance().getGeneralPay()?.pay(
                this, obj.toString(),
                if (z) 98 else 99, "", "", "",
                "from_native", CJPayHostInfo.toJson(CashDeskHolder.baseConfig),
                object : IGeneralPay.IGeneralPayCallback {
                    // Only code "0" (reported as "0") and code "-1" (reported as "2") finish the
                    // activity; any other code leaves the screen open.
                    override fun onResult(resultCode: Int, result: String?) {
                        val jSONObject = JSONObject(result)
                        val optString = jSONObject.optString("code")

                        when {
                            "0" == optString -> {
                                sendFinishCallback("0", "")
                                finish()
                            }
                            "-1" == optString -> {
                                sendFinishCallback("2", "")
                                finish()
                            }
                        }
                    }
                }
                );
        } catch (e: Exception) {
            // Catches failures from building the JSON and from starting the pay call, and logs
            // them under executeLynxProcess.
            getLogger()?.reportEvent("executeLynxProcess", null, "Parser error: ${e}")
        }
    }

    // Returns false when the button info has nothing to show in a dialog
    private fun showButtonInfoDialog(cJPayButtonInfo: CJPayButtonInfo?): Boolean {
        // A dialog needs a title or a description plus a button text. For example, main_title "X",
        // empty page_desc and button_desc "OK" show a dialog and return true. An empty title and
        // description, or an empty button_desc, return false without showing anything.
        when {
            !TextUtils.isEmpty(cJPayButtonInfo?.main_title) || !TextUtils.isEmpty(
                cJPayButtonInfo?.page_desc) -> {
                when {
                    TextUtils.isEmpty(cJPayButtonInfo?.button_desc) -> {
                        return false
                    }
                    else -> {
                        // The authorize layout is hidden first. The dialog's single button reports
                        // "2", dismisses the popup and finishes, so no path from it leads back to
                        // the authorize view.
                        this.authorizeView?.animateRootLayout(false)
                        this.showPopup(
                            DialogHelper.createParams(this)
                                .setSingleClickListener(
                                    View.OnClickListener {
                                        this.sendFinishCallback("2", "")
                                        this.dismissPopup()
                                        this.finish()
                                    }
                                )
                                .setTitle(cJPayButtonInfo?.main_title)
                                .setTitleBold(true)
                                .setTitleColor(resources.getColor(R.color.cj_pay_color_black_161823))
                                .setContent(cJPayButtonInfo?.page_desc)
                                .setSingleText(cJPayButtonInfo?.button_desc)
                                .setSingleBold(true)
                                .setSingleColor(resources.getColor(R.color.cj_pay_color_black_161823))
                                .setWidth(280)
                        )
                        return true
                    }
                }
            }
            else -> return false
        }
    }
}
