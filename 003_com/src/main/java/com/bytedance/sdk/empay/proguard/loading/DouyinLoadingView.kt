/*
 * Runs the loading screen shown while an outer payment is in progress. It binds header and loading
 * views from a root view, reads pay data from the launching intent, cycles three loading dots, and
 * sends open and result events. A subclass first calls initialize or showLoading. A pay result
 * then comes in through handlePayResult or handlePayResultOnUi. These fade the loading out and
 * then either animate the user header in or show an error dialog whose confirm button reports
 * failure and finishes the activity. updateHeader fills the header beforehand and marks filled
 * views by their tag, so that showUserInfo knows what to reveal.
 */
package com.bytedance.sdk.empay.proguard.loading

import android.animation.ValueAnimator
import android.app.Activity
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.text.TextUtils
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.bytedance.sdk.empay.proguard.animation.AnimationHelper
import com.bytedance.sdk.empay.proguard.animation.ScreenUtils
import com.bytedance.sdk.empay.proguard.dialog.CommonDialog
import com.bytedance.sdk.empay.proguard.dialog.DialogHelper
import com.bytedance.sdk.empay.proguard.image.CJPayImageLoaderHolder
import com.bytedance.sdk.empay.proguard.report.OuterPayReporter
import com.bytedance.sdk.empay.proguard.statusbar.SystemUiFlagHelper
import com.bytedance.sdk.empay.proguard.statusbar.StatusBarHelper
import com.bytedance.sdk.empay.proguard.tracking.CJPayUriParser
import com.bytedance.sdk.empay.proguard.tracking.OuterPayTracker
import com.bytedance.sdk.empay.proguard.tracking.PayResultCode
import com.bytedance.sdk.empay.proguard.util.dpToPxFloat
import com.bytedance.sdk.empay.proguard.util.isActivityAlive
import com.bytedance.sdk.empay.proguard.util.showDialogSafely
import com.alralin.empay.R

import org.json.JSONObject

/**
 * Douyin header + loading animation view.
 * Manages the dot animation, header info display, and error dialogs.
 */
abstract class DouyinLoadingView(
    private val rootView: View?,
    private val mActivity: Activity?,
) {
    private var userInfoLayout: LinearLayout? = null
    private var avatarView: ImageView? = null
    private var nicknameView: TextView? = null
    private var dyLoadingLayout: LinearLayout? = null
    /**
     * Built only on the first showError call and reused afterwards, so later calls show the same
     * dialog with the first message and confirm action.
     */
    private var loadingDialog: CommonDialog? = null
    /**
     * Repeats without end once started. Only hideLoading stops it.
     */
    private var dotAnimator: ValueAnimator? = null

    /**
     * Set by every initData call. reportResult subtracts it to get loading_time.
     */
    private var startTime: Long = 0
    private var trackName: String = ""

    /**
     * Stays null, or keeps its last value, when the intent has no Uri under the expected extra
     * key.
     */
    private var payData: Map<String, String>? = null

    private var dataParam: String? = ""
    private var dyBrandEnabled: Boolean = false
    private var douyinVersion: String = ""

    val payDatas: Map<String, String>?
        get() = payData

    var defaultTitle: String = ""
    var errorTitle: String = ""
    var defaultMessage: String = ""

    abstract fun onStepResult(code: Int, message: String)

    fun setDouyinVersion(version: String) { douyinVersion = version }

    fun setDyBrandEnabled(enabled: Boolean) { dyBrandEnabled = enabled }
    fun isDyBrandEnabled(): Boolean = dyBrandEnabled

    fun setDataParam(data: String?) { dataParam = data }
    fun getDataParam(): String? = dataParam

    fun setElapsedTime(time: Long) { elapsedTime = time }

    fun setTrackName(name: String) { trackName = name }
    fun getTrackName(): String = trackName

    private var elapsedTime: Long = 0

    /**
     * Subclasses override this to give the page name that initData passes to OuterPayTracker.
     */
    open fun getPageName(): String {
        return ""
    }

    /**
     * Runs from both initialize and showLoading, so startTime measures from the most recent of
     * those calls. The as? Uri cast skips a missing extra or a non-Uri Parcelable instead of
     * throwing.
     */
    open fun initData() {
        mActivity ?: return
        startTime = System.currentTimeMillis()
        val intent = mActivity.intent
        val dataUri = intent?.getParcelableExtra<Parcelable>("tt_cj_pay_data_from_dy") as? Uri
        if (dataUri != null) {
            payData = CJPayUriParser.getInstance().parse(dataUri)
        }
        OuterPayTracker.setAppInfo(getPageName(), trackName)
    }

    /**
     * Views are looked up only when both the activity and the root view exist. Otherwise the
     * fields stay null, and the later ?. calls on them do nothing. The status bar styling runs in
     * either case.
     */
    open fun bindViews() {
        if (mActivity != null) {
            if (rootView != null) {
                rootView.setBackgroundColor(mActivity.resources.getColor(R.color.cj_pay_color_black_161823))
                userInfoLayout = rootView.findViewById(R.id.ll_user_info)
                avatarView = rootView.findViewById(R.id.iv_avatar)
                nicknameView = rootView.findViewById(R.id.tv_nickname)
                dyLoadingLayout = rootView.findViewById(R.id.ll_dy_loading)
            }
        }
        setStatusBarStyle()
    }

    private fun setStatusBarStyle() {
        StatusBarHelper.applyStatusBarPadding(mActivity?.window, rootView, false)
        SystemUiFlagHelper.addFlags(mActivity, 8192)
    }

    /**
     * Views must be bound before anything else touches them. checkVersion runs last and reads
     * douyinVersion, so setDouyinVersion has to be called before this.
     */
    fun initialize() {
        bindViews()
        initData()
        checkVersion()
    }

    /**
     * Calling initData again resets startTime, so the reported loading_time counts from this call
     * rather than from initialize.
     */
    fun showLoading() {
        initData()
        rootView?.visibility = View.VISIBLE
        startDotAnimation()
        reportLoadingOpen()
    }

    /**
     * Empty or null-free blank errorMsg falls back to the network-error string. The dialog has a
     * single confirm button, which dismisses the dialog and then runs action.
     */
    fun showError(errCode: String, errorMsg: String, action: Function0<Unit>) {
        mActivity ?: return
        if (loadingDialog == null) {
            val dialogParams = DialogHelper.createParams(mActivity)
            dialogParams.setContent(if (TextUtils.isEmpty(errorMsg)) mActivity.getString(R.string.cj_pay_network_error) else errorMsg)
            dialogParams.setTitle("")
            dialogParams.setSubtitle("")
            dialogParams.setCancelText("")
            dialogParams.setConfirmText(mActivity.getString(R.string.cj_pay_i_know))
            dialogParams.setCancelClickListener(null)
            dialogParams.setSingleClickListener(null)
            dialogParams.setConfirmClickListener(View.OnClickListener {
                if (loadingDialog != null) {
                    loadingDialog?.dismiss()
                }
                action.invoke()
            })
            // Title and content keep the layout's own (centred) gravity.
            dialogParams.setCancelColor(mActivity.resources.getColor(R.color.cj_pay_color_gray_202))
            dialogParams.setCancelBold(false)
            dialogParams.setConfirmColor(mActivity.resources.getColor(R.color.cj_pay_color_new_blue))
            dialogParams.setConfirmBold(false)
            dialogParams.setSingleColor(mActivity.resources.getColor(R.color.cj_pay_color_new_blue))
            dialogParams.setSingleBold(false)
            dialogParams.setTheme(R.style.CJ_Pay_Dialog_Without_Layer)
            loadingDialog = DialogHelper.createDialog(dialogParams)
        }
        loadingDialog?.let { it.showDialogSafely(mActivity) }
    }

    /**
     * Null or empty arguments leave the view and its tag untouched. Tag 1 is the marker that
     * showUserInfo checks before making a view visible.
     */
    fun updateHeader(nickname: String?, avatarUrl: String?) {
        if (nickname != null && nickname.isNotEmpty()) {
            nicknameView?.tag = 1
            nicknameView?.text = nickname
        }
        if (avatarUrl != null && avatarUrl.isNotEmpty()) {
            avatarView?.tag = 1
            CJPayImageLoaderHolder.getInstance().load(mActivity, avatarUrl, avatarView)
        }
    }

    /**
     * The result goes to the outer pay callback as JSON only if one is registered. The activity
     * finishes either way.
     */
    fun finishWithPayResult(result: Pair<String, String>) {
        val callback = CJPayCallBackCenter.getInstance().getOuterPayCallback()
        callback?.onPayResult(PayResultCode.toJson(result))
        mActivity?.finish()
    }

    /**
     * Touches views directly, so it must be called on the main thread. On success it only hides
     * the loading and sends no result event.
     */
    fun handlePayResult(success: Boolean, errorCode: String, errorMsg: String) {
        hideLoading()
        if (!success) {
            showError(errorCode, errorMsg, {
                val callback = CJPayCallBackCenter.getInstance().getOuterPayCallback()
                callback?.onPayResult(PayResultCode.toJson(PayResultCode.ORDER_FAILED))
                mActivity?.finish()
            })
        }
    }

    /** Ensure UI operations run on the main thread. */
    fun handlePayResultOnUi(success: Boolean, errorCode: String, errorMsg: String) {
        mActivity?.runOnUiThread(Runnable {
            hideLoading()
            if (success) {
                showUserInfo()
                reportResult("1", "", "")
                return@Runnable
            }
            showError(errorCode, errorMsg, {
                val callback = CJPayCallBackCenter.getInstance().getOuterPayCallback()
                callback?.onPayResult(PayResultCode.toJson(PayResultCode.ORDER_FAILED))
                mActivity?.finish()
            })
        })
    }

    /**
     * The layout becomes visible if either the nickname or the avatar was marked by updateHeader.
     * The enter animation also runs if the layout was already VISIBLE before this call.
     */
    fun showUserInfo() {
        if (nicknameView?.tag == 1) {
            nicknameView?.visibility = View.VISIBLE
            userInfoLayout?.visibility = View.VISIBLE
        }
        if (avatarView?.tag == 1) {
            avatarView?.visibility = View.VISIBLE
            userInfoLayout?.visibility = View.VISIBLE
        }
        if (userInfoLayout?.visibility == View.VISIBLE) {
            animateEnter()
        }
    }

    /**
     * A failure inside put is swallowed, and the event is still sent with whatever fields were
     * added.
     */
    private fun reportLoadingOpen() {
        val params = JSONObject()
        try {
            params.put("result", "0")
            params.put("douyin_version", ScreenUtils.getDouyinVersion(mActivity))
        } catch (ignored: Exception) {
        }
        OuterPayReporter.getInstance().onEvent("wallet_cashier_opendouyin_loading", params)
    }

    private fun reportResult(result: String, errorCode: String, errorMsg: String) {
        val params = JSONObject()
        try {
            params.put("result", result)
            params.put("error_code", errorCode)
            params.put("error_message", errorMsg)
            params.put("douyin_version", ScreenUtils.getDouyinVersion(mActivity))
            // For example, startTime 1000 and a current time of 1850 give a loading_time of 850
            // ms.
            params.put("loading_time", System.currentTimeMillis() - startTime)
        } catch (ignored: Exception) {
        }
        OuterPayReporter.getInstance().onEvent("wallet_cashier_douyincashier_result", params)
    }

    /**
     * Animate the header in: grows from 80% scale, slides into place and fades in.
     */
    private fun animateEnter() {
        if (userInfoLayout != null && isActivityAlive(mActivity)) {
            val scale = 0.8f

            // Measuring with UNSPECIFIED gives the header's natural size even before it has been
            // laid out. The start offsets below depend on that size.
            userInfoLayout?.measure(
                View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED)
            )
            val targetW = userInfoLayout!!.measuredWidth
            val targetH = userInfoLayout!!.measuredHeight
            // ScaleAnimation pivots at the top-left by default, so shifting right by 10% of the
            // width centres the 80% copy. A width of 200 gives (200 × 0.2) / 2 = 20.
            val xFrom = targetW * (1 - scale) / 2
            // The header starts centred vertically on screen, less the status bar and 88dp. For
            // example, a screen of 2000, a header height of 100, a status bar of 60 and 88dp = 264
            // give 1000 − 40 − 60 − 264 = 636.
            val yFrom = ScreenUtils.getScreenHeight(mActivity) / 2 - targetH * scale / 2 - ScreenUtils.getStatusBarHeight(mActivity) - dpToPxFloat(88f, mActivity)

            val translate = TranslateAnimation(xFrom, 0f, yFrom, 0f)
            translate.duration = 300
            val scaleAnim = ScaleAnimation(scale, 1.0f, scale, 1.0f)
            scaleAnim.duration = 300
            val alpha = AlphaAnimation(0f, 1.0f)
            alpha.duration = 300
            // true makes the set's interpolator apply to all three child animations. fillAfter
            // keeps the final position, scale and alpha after the 300 ms run.
            val set = AnimationSet(true)
            set.addAnimation(scaleAnim)
            set.addAnimation(translate)
            set.addAnimation(alpha)
            AnimationHelper.createInterpolator()?.let { set.setInterpolator(it) }
            set.fillAfter = true
            userInfoLayout?.startAnimation(set)
        }
    }

    /**
     * Animate the loading dots: cycle through 3 dots with highlight effect.
     */
    private fun startDotAnimation() {
        rootView ?: return
        val dots: MutableList<ImageView> = ArrayList()
        dots.add(rootView.findViewById(R.id.dy_brand_loading_dot_iv1) as ImageView)
        dots.add(rootView.findViewById(R.id.dy_brand_loading_dot_iv2) as ImageView)
        dots.add(rootView.findViewById(R.id.dy_brand_loading_dot_iv3) as ImageView)

        mActivity ?: return
        // Values 0 to 3 over 750 ms give about 250 ms per dot. Values 0 to 2 highlight that dot,
        // and 3 leaves all dots plain until the next repeat.
        dotAnimator = ValueAnimator.ofInt(0, 3).apply {
            duration = 750
            repeatCount = -1
            interpolator = LinearInterpolator()
            addUpdateListener { animation ->
                for (dot in dots) {
                    // Every frame resets each dot to plain and then whitens the current one, so
                    // exactly one dot is white during 0 to 2. Versions before JELLY_BEAN use
                    // setBackgroundDrawable, because setBackground is not available there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        dot.background =
                            mActivity.resources.getDrawable(R.drawable.cj_pay_dy_brand_loading_dot)
                        val progress = animation.animatedValue as Int
                        if (progress in 0..2) {
                            dots[progress].background =
                                mActivity.resources.getDrawable(R.drawable.cj_pay_dy_brand_loading_dot_white)
                        }
                    } else {
                        dot.setBackgroundDrawable(mActivity.resources.getDrawable(R.drawable.cj_pay_dy_brand_loading_dot))
                        val progress = animation.animatedValue as Int
                        if (progress in 0..2) {
                            dots[progress].setBackgroundDrawable(mActivity.resources.getDrawable(R.drawable.cj_pay_dy_brand_loading_dot_white))
                        }
                    }
                }
            }
        }
        dotAnimator?.start()
    }

    /**
     * After the 200 ms fade, the loading layout is set to GONE so it no longer takes space. The
     * dot animator is ended first, so it stops updating the dot drawables.
     */
    fun hideLoading() {
        dotAnimator?.end()
        val fadeOut = AlphaAnimation(1.0f, 0.0f)
        fadeOut.duration = 200
        AnimationHelper.createInterpolator()?.let { fadeOut.setInterpolator(it) }
        fadeOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                dyLoadingLayout?.visibility = View.GONE
            }
            override fun onAnimationRepeat(animation: Animation?) {}
        })
        dyLoadingLayout?.startAnimation(fadeOut)
    }

    fun checkVersion() {
        if (douyinVersion.compareTo("3") <= 0) {
            showDefaultError()
        } else {
            showError("-99", "抖音版本过低，请升级后重试") { finishWithPayResult(PayResultCode.VERSION_TOO_LOW) }
        }
    }

    open fun showDefaultError() {
        updateHeader(if (TextUtils.isEmpty(errorTitle)) defaultTitle else errorTitle, defaultMessage)
    }

    init {
        trackName = ""
        dataParam = ""
        douyinVersion = ""
        defaultTitle = ""
        errorTitle = ""
        defaultMessage = ""
    }
}
