/*
 * Draws the authorize page from a CJPayBindAuthorizeBean and sends user actions to
 * AuthorizeListener. Construction first finds the child views under parentView and sets up the
 * checkbox and agreement text, then attaches click handlers. A confirm click passes the agreement
 * check, notifies the listener and switches to loading. Further confirms are blocked until the
 * caller calls setLoading(false). Each protocol group name in the agreement sentence becomes a
 * clickable span that opens the agreement screen for that group.
 */
package com.bytedance.sdk.empay.proguard.authorizeview

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.ttcjpaysdk.base.framework.ContextViewPair
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayAgreementService
import com.bytedance.sdk.empay.proguard.animation.ThrottledClickableSpan as BaseClickableSpan
import com.android.ttcjpaysdk.base.theme.widget.CJPayCircleCheckBox
import com.android.ttcjpaysdk.base.theme.widget.CJPayCustomButton
import com.android.ttcjpaysdk.integrated.counter.outerpay.authorize.bean.CJPayBindAuthorizeBean
import com.android.ttcjpaysdk.integrated.counter.outerpay.authorize.bean.ProtocolGroupContents
import com.bytedance.sdk.empay.proguard.animation.AnimationHelper
import com.bytedance.sdk.empay.proguard.util.mapToJson
import com.bytedance.sdk.empay.proguard.util.runDelayedIfAttached
import com.bytedance.sdk.empay.proguard.util.setDebouncedClickListener
import com.alralin.empay.R
import kotlin.jvm.internal.Ref

/**
 * 外部授权主 View，负责纯 UI 渲染和交互寄发。
 */
class AuthorizeView(
    private val parentView: View?,
    private val bindBean: CJPayBindAuthorizeBean,
    private val listener: AuthorizeListener
) : ContextViewPair(parentView) {

    interface AuthorizeListener {
        /** 点击授权按钮 */
        fun onConfirm(buttonName: String)

        /** 点击返回按钮 */
        fun onBack()

        /** 点击协议组名称 */
        fun onGroupClick(groupName: String)
    }

    /**
     * These stay null when parentView is null or an id is missing. Every later use goes through a
     * safe call, so an absent view is skipped.
     */
    private var rootLayout: RelativeLayout? = null
    private var titleView: TextView? = null
    private var agreementContentView: TextView? = null
    private var confirmButton: CJPayCustomButton? = null
    private var loadingView: ProgressBar? = null
    private var backView: ImageView? = null
    private var checkBox: CJPayCircleCheckBox? = null
    private var agreementGroupView: View? = null
    private var toastView: View? = null

    /**
     * False only while loading. Only setLoading changes it.
     */
    private var confirmEnabled: Boolean  = true

    /**
     * bindViews must run first, because bindListeners attaches to the views it fills in.
     */
    init {
        bindViews()
        bindListeners()
    }

    private fun bindViews() {
        parentView?.let { rect ->
            rootLayout = rect.findViewById(R.id.cj_pay_outer_authorize_root)
            titleView = rect.findViewById(R.id.cj_pay_outer_authorize_title)
            agreementContentView = rect.findViewById(R.id.cj_pay_outer_authorize_agreement_content)
            confirmButton = rect.findViewById(R.id.cj_pay_outer_authorize_confirm_btn)
            loadingView = rect.findViewById(R.id.cj_pay_outer_authorize_confirm_btn_loading)
            backView = rect.findViewById(R.id.cj_pay_outer_authorize_back)
            checkBox = rect.findViewById(R.id.cj_pay_outer_authorize_agreement_checkbox)
            agreementGroupView = rect.findViewById(R.id.cj_pay_outer_agreement_group)
            toastView = rect.findViewById(R.id.cj_pay_outer_authorize_toast)
        }

        // The checkbox always starts unchecked. It is shown only when protocol_check_box is "1";
        // otherwise it is GONE, and checkAgreement then does not require a tick.
        checkBox?.run {
            setIESNewStyle(true)
            setWithCircleWhenUnchecked(true)
            setChecked(false)
            visibility =
                if (bindBean.protocol_group_contents?.protocol_check_box == "1") View.VISIBLE else View.GONE
        }

        fillAgreementText()
    }

    private fun bindListeners() {
        // The agreement check comes before the loading check, so the toast appears even while
        // loading. checkAgreement passes when the group view is GONE, or when it is visible and
        // the checkbox is GONE, or when both are visible and the box is ticked.
        confirmButton?.setDebouncedClickListener {
            if (!checkAgreement()) {
                toastView?.visibility = View.VISIBLE

                // The toast is hidden again after 3000 ms. INVISIBLE keeps its layout space,
                // unlike GONE.
                rootView.runDelayedIfAttached(
                    unit = {
                        toastView?.visibility = View.INVISIBLE
                    },
                    delay = 3000L
                )
                return@setDebouncedClickListener
            }

            if (!confirmEnabled) {
                return@setDebouncedClickListener
            }

            // The label is read before setLoading blanks it, so the listener gets the real button
            // text, not "".
            listener.onConfirm(confirmButton?.text.toString())
            setLoading(true)
        }

        backView?.setDebouncedClickListener { listener.onBack() }

        // A tap anywhere on the checkbox view flips its checked state, which checkAgreement reads
        // on the next confirm.
        checkBox?.setDebouncedClickListener { checkBox?.toggle() }
    }

    /**
     * 检查协议是否通过
     */
    private fun checkAgreement() = agreementGroupView?.visibility == View.VISIBLE &&
            checkBox?.visibility == View.VISIBLE &&
            checkBox?.isChecked == true ||
            (agreementGroupView?.visibility == View.VISIBLE && checkBox?.visibility == View.GONE) ||
            agreementGroupView?.visibility == View.GONE

    /**
     * 填充协议文案。
     */
    private fun fillAgreementText() {
        val displayDesc = bindBean.authorize_brief_info.display_desc
        val guideMessage = bindBean.protocol_group_contents.guide_message
        val tailMessage = bindBean.protocol_group_contents.tail_guide_message

        // The title is hidden when display_desc is null or empty.
        titleView?.visibility = if (TextUtils.isEmpty(displayDesc)) View.GONE else View.VISIBLE
        titleView?.text = displayDesc

        // currentIndex is where the next group name starts. For example, with a 7-char guide
        // message plus a space it is 8. Name "A" then spans 8..9, and after "、" the next name
        // starts at 10.
        var currentIndex = guideMessage.length
        val spannable = SpannableStringBuilder(guideMessage)
        spannable.append(" ")
        currentIndex += " ".length

        val protocolGroupContents = bindBean.protocol_group_contents
        // Each value is the text shown for a group. Its key is passed to the span to look up that
        // group's protocols. Names follow the JSON key iteration order.
        protocolGroupContents.protocol_group_names.mapToJson().let { json ->
            json.keys().forEach { key ->
                val textContent = json.optString(key)

                spannable.append(textContent)
                // SPAN_INCLUSIVE_EXCLUSIVE means text inserted at the span's start joins the span,
                // and text at its end does not, so the "、" appended next stays unclickable.
                spannable.setSpan(
                    ProtocolClickableSpan(
                        groupName = textContent,
                        protocolGroupName = key,
                        contents = protocolGroupContents,
                        host = this,
                        spannable = spannable,
                        currentIndex = Ref.IntRef().apply { element = currentIndex }
                    ),
                    currentIndex,
                    currentIndex + textContent.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
                )

                spannable.append("、")
                currentIndex += textContent.length + "、".length
            }
        }

        // 去掉末尾多余的分隔符
        spannable.delete(spannable.length - 1, spannable.length)
        // The preceding delete drops the last "、". With no group names it drops the space after
        // the guide message instead.
        spannable.append("，")
        spannable.append(tailMessage)

        // Without LinkMovementMethod, taps would not reach the ClickableSpans.
        agreementContentView?.movementMethod = LinkMovementMethod.getInstance()
        // Sets the link highlight to the cj_pay_color_trans resource. This is skipped when context
        // or resources are null.
        context?.resources?.let { resources ->
            agreementContentView?.highlightColor = resources.getColor(R.color.cj_pay_color_trans)
        }
        agreementContentView?.setText(spannable)
    }

    /**
     * 更新授权按钮的 loading / enable / text 状态。
     */
    fun setLoading(isLoading: Boolean) {
        // Loading shows the progress bar, blanks the button text and blocks confirm. Clearing it
        // restores the label from cj_pay_authorize_confirm_button and re-enables confirm.
        if (isLoading) {
            loadingView?.visibility = View.VISIBLE
            confirmButton?.text = ""
            confirmEnabled = false
        } else {
            loadingView?.visibility = View.GONE
            confirmButton?.text = context.getString(R.string.cj_pay_authorize_confirm_button)
            confirmEnabled = true
        }
    }

    /**
     * 展示页面动画
     *
     * @param in true 表示入场，false 表示退场
     */
    fun animateRootLayout(`in`: Boolean) {
        rootLayout?.let {
            // A view that has not been laid out reports height 0. Measuring with UNSPECIFIED gives
            // its natural height, so the slide has a real distance.
            if (it.measuredHeight == 0) {
                val spec =
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                it.measure(spec, spec)
            }
        }

        rootLayout?.let {
            // Slides in or out by the full measured height.
            AnimationHelper.slideVertical(rootLayout, `in`, it.measuredHeight, null)
        }
    }

    /**
     * 协议点击弹窗
     *
     * @param groupName 协议名字
     * @param protocolGroupName 协议名字
     * @param contents 协议内容
     * @param host [AuthorizeView]
     * @param spannable [SpannableStringBuilder]
     */
    class ProtocolClickableSpan(
        private val groupName: String,
        private val protocolGroupName: String,
        private val contents: ProtocolGroupContents,
        private val host: AuthorizeView,
        private val spannable: SpannableStringBuilder,
        private val currentIndex: Ref.IntRef,
    ) : BaseClickableSpan() {
        /**
         * The listener gets the displayed name first. Then the agreement screen opens with the
         * protocols for the group key.
         */
        override fun onSafeClick(view: View) {
            host.listener.onGroupClick(groupName)

            CJPayServiceManager.getInstance().getIService(ICJPayAgreementService::class.java)
                .startCJPayAgreementActivity(
                    host.context,
                    contents.getProtocolJsonListByGroup(protocolGroupName),
                    true,
                    null
                )
        }
    }
}
