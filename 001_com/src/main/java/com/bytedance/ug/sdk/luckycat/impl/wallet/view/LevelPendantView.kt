/*
 * Shows the user's level as a rolling number in a clickable pendant and, on tap, opens a withdraw
 * flow. setCurrentReward stores the reward, sets the number wrapper to the measured text width,
 * rolls the digits from a same-length start text to the new level and, when a custom height is
 * set, scales the content to that height on a later layout pass. openWithdraw reads the stored
 * reward: it opens a schema or a page when withdraw is not native, and otherwise checks login,
 * fetches the cash page and shows a dialog. The view disables itself while that native flow runs
 * and re-enables itself when the flow ends or fails. setCustomHeight must be called before
 * setCurrentReward for the scaling to apply.
 */
package com.bytedance.ug.sdk.luckycat.impl.wallet.view

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.callback.ILoginCallback
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.api.new_pendant.LevelPendantConfig
import com.bytedance.ug.sdk.luckycat.api.new_pendant.PendantStyle
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.PendantWidget
import com.bytedance.ug.sdk.luckycat.impl.wallet.dialog.DialogController
import com.bytedance.ug.sdk.luckycat.impl.wallet.dialog.WithdrawDialog
import com.bytedance.ug.sdk.luckycat.impl.wallet.dialog.WithdrawDialogV2
import com.bytedance.ug.sdk.luckycat.impl.widget.UnspecFrameLayout
import com.bytedance.ug.sdk.luckycat.impl.widget.rollingtextview.RollingTextView
import com.bytedance.ug.sdk.luckycat.utils.ContextUtils
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.callback.PendantResultCallback
import com.alralin.nounsdk.proguard.cashout.TakeCashManager
import com.alralin.nounsdk.proguard.cashout.TakeCashPage
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.alralin.nounsdk.proguard.lizard.LuckyCatManager
import com.alralin.nounsdk.proguard.rolling.CharStrategies
import com.alralin.nounsdk.proguard.rolling.ScrollDirection

import org.json.JSONObject

/**
 * A LevelPendantConfig is required; defStyleAttr and defStyleRes are accepted but are not passed
 * to FrameLayout.
 */
class LevelPendantView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0,
    val config: LevelPendantConfig,
) : FrameLayout(context, attrs), PendantWidget {
    /**
     * Null until setCurrentReward runs; while it is null, a tap opens nothing but the click is
     * still logged.
     */
    private var currentReward: CurrentRewardData? = null
    /**
     * Target height in pixels; a value of 0 or less turns off both the scaling in setCurrentReward
     * and the draw gating in drawChild.
     */
    private var customHeight = 0

    init {
        addView(
            LayoutInflater.from(context)
                .inflate(R.layout.alralin_luckycat_level_pendant, null, false)
        )
        // Digits roll downward over 500 ms, starting from "0", which is the text formatAmount
        // first compares against.
        findViewById<RollingTextView>(R.id.alralin_wallet_tv_amount).apply {
            setAnimationDuration(500L)
            addCharOrder("0123456789")
            setCharStrategy(CharStrategies.byDirection(ScrollDirection.SCROLL_DOWN))
            setText("0", false)
        }
        // openWithdraw runs before the click log, and both run even when no reward is stored.
        setOnClickListener {
            this.openWithdraw()
            this.logWidgetClick()
        }
        bindExposureLog(this)
    }

    private fun openWithdraw() {
        currentReward?.apply {
            // For non-native withdraw, a non-empty withdraw URL is opened as a schema; a null or
            // empty URL falls back to a page built from SchemaModel.
            if (!withdrawPageInNative()) {
                getWithdrawUrl()?.takeIf { it.isNotEmpty() }?.also {
                    LuckyCatManager.getInstance().openSchema(context, it)
                } ?: run {
                    val scheme = SchemaModel.Builder()
                        .setPageType(9)
                        .setHideBar(true)
                        .setHideStatusBar(true)
                        .setNeedEncode(false)
                        .setEnterFrom("wallet_pendant")
                        .build()
                    LuckyCatManager.getInstance().openPage(context, scheme)
                }
            } else {
                // Disabling the view blocks repeated taps until the login, fetch or dialog path
                // re-enables it.
                isEnabled = false

                val activity = ContextUtils.getActivity(context)
                if (activity != null) {
                    // Without login, the dialog waits for loginSuccess; a failed login shows a
                    // short toast and re-enables the view.
                    if (!LuckyCatConfigManager.getInstance().isLogin()) {
                        LuckyCatConfigManager.getInstance().login(activity, "", "",
                            object : ILoginCallback {
                                override fun loginSuccess() {
                                    showRewardDialog()
                                }

                                override fun loginFailed(errorCode: Int, errorMsg: String?) {
                                    Toast.makeText(
                                        context,
                                        "请先完成登录~",
                                        Toast.LENGTH_SHORT,
                                    ).show()

                                    isEnabled = true
                                }
                            })
                    } else {
                        showRewardDialog()
                    }
                } else {
                    // With no hosting activity, neither login nor a dialog can be shown, so the
                    // view is only re-enabled.
                    isEnabled = true
                }
            }
        }
    }

    /**
     * The cash page arrives through a callback, so by the time onSuccess runs the activity may be
     * finishing or destroyed; that case only logs and re-enables.
     */
    private fun showRewardDialog() {
        TakeCashManager
            .fetchTakeCashPage(object : PendantResultCallback<TakeCashPage> {
                override fun onSuccess(t: TakeCashPage) {
                    val activity = ContextUtils.getActivity(context);
                    if (activity == null
                        || activity.isFinishing
                        ||activity.isDestroyed
                    ) {
                        Logger.d("LevelPendantView", "activity destroyed")
                        isEnabled = true
                        return
                    }
                    // The dialog is created from the page type, bound with the page and the
                    // config's preload flag, and then shown.
                    createDialog(context, t).apply {
                        bindModel(t, config.adPreloadEnable)
                    }.showDialog()

                    isEnabled = true
                }

                override fun onError(errorCode: Int, msg: String?) {
                    Toast.makeText(
                        context,
                        "当前网络不可用，请稍后重试",
                        Toast.LENGTH_SHORT,
                    ).show()
                    isEnabled = true
                }
            })
    }

    private fun createDialog(context: Context, takeCashPage: TakeCashPage): DialogController {
        // Page type 2 selects WithdrawDialogV2; every other value selects WithdrawDialog.
        if (takeCashPage.type == 2) {
            return WithdrawDialogV2(context)
        }
        return WithdrawDialog(context)
    }

    /**
     * Only stores the value; it takes effect at the next setCurrentReward call, which installs the
     * layout listener.
     */
    fun setCustomHeight(heightInPixel: Int) {
        Logger.d("LevelPendantView", "setCustomHeight $heightInPixel")
        customHeight = heightInPixel
    }

    fun setCurrentReward(
        currentReward: CurrentRewardData,
        needAnim: Boolean,
        needGrow: Boolean,
    ) {
        Logger.d("LevelPendantView", "setCurrentReward $currentReward $needAnim $needGrow")
        this.currentReward = currentReward
        // Pixel width of the final level text, measured with the amount view's text size, becomes
        // the wrapper's fixed width.
        val currentTextWidth = measureTextWidth(currentReward)
        findViewById<FrameLayout>(R.id.fl_wrapper).run {
            layoutParams = LinearLayout.LayoutParams(
                currentTextWidth,
                LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
        }
        findViewById<FrameLayout>(R.id.fl_wrapper).requestLayout()
        val (currentText, finalText) = formatAmount(currentReward).apply {
            Logger.d("LevelPendantView", "after format $this")
        }
        // Equal texts skip both the roll and the grow animation.
        if (currentText == finalText) {
            Logger.d("LevelPendantView", "same text, no anim")
        } else {
            findViewById<RollingTextView>(R.id.alralin_wallet_tv_amount).run {
                // Setting the start text without animation first makes the animated roll begin
                // from it; for example, going from "0" to "12" rolls from "00".
                setText(currentText, false)
                setText(finalText, needAnim)
            }
            if (needGrow) {
                playScaleRotateAnimation(this, 0.9f, 1.1f, 10f, 1000L)
            }
        }
        // Each call made while customHeight is positive adds its own listener.
        if (customHeight > 0) {
            viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // 计算真实内容的高度
                    val contentHeight = findViewById<LinearLayout>(R.id.fl_real_content).height
                    val contentWidth = findViewById<LinearLayout>(R.id.fl_real_content).width
                    // Zero content height (view hidden) makes the scale infinite, so the pass
                    // returns here, before the layout params are set. Returning skips removing the
                    // listener, so it runs again on the next layout pass until a usable scale appears.
                    if ((customHeight * 1f) / contentHeight > 10) {
                        return
                    }

                    // Width keeps the content's aspect ratio: content measuring 100 wide and 40
                    // high with customHeight 80 gives 80 / 40 * 100 = 200 px.
                    val finalWidth = ((customHeight + 0f) / contentHeight * contentWidth)

                    findViewById<UnspecFrameLayout>(R.id.fl_container).layoutParams =
                        FrameLayout.LayoutParams(
                            finalWidth.toInt(),
                            customHeight
                        )

                    // Scale is customHeight divided by the content height, 80 / 40 = 2 in that
                    // example; the top-left pivot keeps the enlarged content anchored at the
                    // container's corner.
                    val scale: Float = (customHeight * 1f) / findViewById<LinearLayout>(
                        R.id.fl_real_content
                    ).run {
                        height
                    }

                    Logger.d("LevelPendantView", "setCustomHeight customScale = $scale")
                    // 应用缩放
                    findViewById<LinearLayout>(R.id.fl_real_content).run {
                        pivotX = 0f
                        pivotY = 0f
                        scaleX = scale
                        scaleY = scale
                    }
                    requestLayout()
                    // The listener removes itself only after a pass that applies the size and
                    // scale.
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }

        requestLayout()
    }

    fun setStyle(style: PendantStyle) {
        // Each of the two styles maps to one fixed background color for the content.
        val color: Int = when (style) {
            PendantStyle.LIGHT -> Color.parseColor("#80000000")
            PendantStyle.DARK -> Color.parseColor("#000000")
        }
        (findViewById<LinearLayout>(R.id.fl_real_content).background as GradientDrawable).run {
            setColor(color)
        }
        invalidate()
    }


    override fun drawChild(canvas: Canvas?, child: View?, drawingTime: Long): Boolean {
        // 容器未达到自定义高度前不绘制子View
        if (customHeight > 0 && findViewById<UnspecFrameLayout>(R.id.fl_container).height != customHeight) {
            return false
        }
        return super.drawChild(canvas, child, drawingTime)
    }

    /**
     * Returns the texts to roll from and to. The target is the user level, or 0 when there is no
     * level. If the shown text has the same length as the target, it is used as the start;
     * otherwise the start is a string of zeros as long as the target, with any dots kept. For
     * example, a shown "9" and level 10 give ("00", "10").
     */
    private fun formatAmount(currentReward: CurrentRewardData): Pair<String, String> {
        val currentText =
            findViewById<RollingTextView>(R.id.alralin_wallet_tv_amount).text.toString()
        val finalText = (currentReward.userLevel?.level ?: 0).toString()
        return if (currentText.length == finalText.length) {
            currentText to finalText
        } else {
            finalText.map {
                if (it == '.') {
                    '.'
                } else {
                    '0'
                }
            }.joinToString("") to finalText
        }
    }

    /**
     * Uses a new Paint that takes only the amount view's text size; the measured width is
     * truncated to whole pixels.
     */
    private fun measureTextWidth(currentReward: CurrentRewardData): Int {
        val paint = Paint()
        paint.textSize = findViewById<RollingTextView>(R.id.alralin_wallet_tv_amount).textSize
        val finalText = (currentReward.userLevel?.level ?: 0).toString()
        val width = paint.measureText(finalText, 0, finalText.length)
        return width.toInt()
    }


    /**
     * Over the duration, scale goes from 1 to scaleSmall at 25%, to scaleBig held from 50% to 75%,
     * then back to 1. Rotation swings between -degree and degree every 10% and ends at 0.
     * setCurrentReward passes 0.9, 1.1 and 10 degrees over 1000 ms, so each swing lasts 100 ms.
     */
    private fun playScaleRotateAnimation(
        view: View?,
        scaleSmall: Float,
        scaleBig: Float,
        degree: Float,
        duration: Long,
    ) {
        if (view == null) return
        // 创建缩放动画
        val scaleXFrames = PropertyValuesHolder.ofKeyframe(
            View.SCALE_X,
            Keyframe.ofFloat(0f, 1f),
            Keyframe.ofFloat(0.25f, scaleSmall),
            Keyframe.ofFloat(0.5f, scaleBig),
            Keyframe.ofFloat(0.75f, scaleBig),
            Keyframe.ofFloat(1f, 1f)
        )

        val scaleYFrames = PropertyValuesHolder.ofKeyframe(
            View.SCALE_Y,
            Keyframe.ofFloat(0f, 1f),
            Keyframe.ofFloat(0.25f, scaleSmall),
            Keyframe.ofFloat(0.5f, scaleBig),
            Keyframe.ofFloat(0.75f, scaleBig),
            Keyframe.ofFloat(1f, 1f)
        )

        // 创建旋转动画关键帧
        val rotationFrames = PropertyValuesHolder.ofKeyframe(
            View.ROTATION,
            Keyframe.ofFloat(0f, 0f),
            Keyframe.ofFloat(0.1f, -degree),
            Keyframe.ofFloat(0.2f, degree),
            Keyframe.ofFloat(0.3f, -degree),
            Keyframe.ofFloat(0.4f, degree),
            Keyframe.ofFloat(0.5f, -degree),
            Keyframe.ofFloat(0.6f, degree),
            Keyframe.ofFloat(0.7f, -degree),
            Keyframe.ofFloat(0.8f, degree),
            Keyframe.ofFloat(0.9f, -degree),
            Keyframe.ofFloat(1f, 0f)
        )

        val animator = ObjectAnimator.ofPropertyValuesHolder(
            view,
            scaleXFrames,
            scaleYFrames,
            rotationFrames
        )

        // 设置动画时长并开始
        animator.duration = duration
        animator.start()
    }

    companion object {
    }
    /**
     * Returns the icon view, or null if the inflated layout has no view with that id.
     */
    fun getAnchorView(): View? = findViewById<ImageView>(R.id.iv_icon)

    /**
     * The fixed name "level" identifies this pendant.
     */
    override fun getPendantName(): String = "level"

    /**
     * Each call builds a new object that holds only show_page, taken from the config's enterFrom.
     */
    override fun getPendantLogExtra(): JSONObject? = JSONObject().also {
            it.put("show_page", config.enterFrom)
        }
}
