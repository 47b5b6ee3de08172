/*
 * Shows the user's reward as a rolling amount inside a clickable pendant, and on click sends the
 * user to a withdraw page or a native withdraw dialog. setCurrentReward stores the reward that
 * onWithdrawClick later reads, so clicks do nothing until it has been called once. The native path
 * disables the view while login and the take-cash page fetch run, and each completion branch shown
 * re-enables it. When a custom height is set before setCurrentReward, a global layout listener
 * scales the content to that height, and drawChild holds back drawing until the container reaches
 * it.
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
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.callback.ILoginCallback
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.api.new_pendant.PendantStyle
import com.bytedance.ug.sdk.luckycat.api.new_pendant.WalletPendantConfig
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

import java.text.DecimalFormat

import org.json.JSONObject

/**
 * Only attrs reaches FrameLayout. config supplies enterFrom for the log extra and adPreloadEnable
 * for the withdraw dialog.
 */
class WalletPendantView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0, defStyleRes: Int = 0,
    val config: WalletPendantConfig
) : FrameLayout(context, attrs), PendantWidget {
    /**
     * Zero means no scaling. A positive value is used only by the next setCurrentReward call and
     * by drawChild.
     */
    private var customHeight = 0
    /**
     * Always two decimals and at least one integer digit, so 5 becomes "0.05" after the division
     * by 100.
     */
    private val amountFormat = DecimalFormat("#0.00")
    /**
     * Stays null until setCurrentReward runs, and onWithdrawClick returns at once while it is
     * null.
     */
    private var currentReward: CurrentRewardData? = null
    override fun getPendantName(): String = TYPE_WALLET
    override fun getPendantLogExtra(): JSONObject? = JSONObject().also { it.put("show_page", config.enterFrom) }

    fun getAnchorView(): View? = findViewById<ImageView>(R.id.iv_icon)

    /**
     * Passing a null root means the layout's own layout_* attributes are ignored, and addView
     * gives it default params. The amount view starts at "0.00", rolls digits downward and takes
     * 500 ms per change.
     */
    init {
        addView(
            LayoutInflater.from(context)
                .inflate(R.layout.alralin_luckycat_wallet_pendant, null, false)
        )
        findViewById<RollingTextView>(R.id.alralin_wallet_tv_amount).run {
            setAnimationDuration(500)
            addCharOrder("0123456789")
            setCharStrategy(CharStrategies.byDirection(ScrollDirection.SCROLL_DOWN))
            setRollingText("0.00", false)
        }
        // logWidgetClick runs after onWithdrawClick even when no reward is set yet and nothing
        // opens.
        setOnClickListener {
            onWithdrawClick()
            logWidgetClick()
        }
        bindExposureLog(this)
    }

    /**
     * Picks one of three routes: a non-empty withdraw URL, a built page with its bars hidden, or
     * the native dialog flow with login first.
     */
    private fun onWithdrawClick() {
        val reward = currentReward ?: return
        if (!reward.withdrawPageInNative()) {
            // A non-empty URL is opened as a schema, and the return skips the page fallback below.
            reward.getWithdrawUrl()?.takeIf { it.isNotEmpty() }?.let {
                LuckyCatManager.getInstance().openSchema(context, it)
                return
            }
            SchemaModel.Builder()
                .setPageType(9)
                .setHideBar(true)
                .setHideStatusBar(true)
                .setNeedEncode(false)
                .setEnterFrom("wallet_pendant")
                .build().let {
                    LuckyCatManager.getInstance().openPage(context, it)
                }
        } else {
            // Disabling blocks repeat taps until a branch below sets isEnabled back to true.
            isEnabled = false
            ContextUtils.getActivity(context)?.let {
                // When already logged in, the page is fetched directly. Otherwise login runs first
                // and success leads to the same fetch.
                if (LuckyCatConfigManager.getInstance().isLogin) {
                    fetchAndShowDialog()
                } else {
                    LuckyCatConfigManager.getInstance()
                        .login(it, "", "", object : ILoginCallback {
                            override fun loginSuccess() {
                                fetchAndShowDialog()
                            }

                            // Login failure shows a toast and unlocks the pendant. No dialog is
                            // fetched.
                            override fun loginFailed(errCode: Int, errMsg: String?) {
                                Toast.makeText(context, "请先完成登录~", Toast.LENGTH_SHORT)
                                    .show()
                                isEnabled = true
                            }
                        })
                }
            } ?: run {
                // Without an activity no login or fetch can run, so the view is only re-enabled.
                isEnabled = true
            }
        }
    }

    /**
     * Fetches the take-cash page and, if the host activity is still alive, shows the dialog chosen
     * by createDialog. Every callback branch re-enables the view.
     */
    private fun fetchAndShowDialog() {
        TakeCashManager.fetchTakeCashPage(object : PendantResultCallback<TakeCashPage> {


            override fun onSuccess(result: TakeCashPage) {
                val it = ContextUtils.getActivity(context)
                // Showing a dialog on a finishing or destroyed activity is avoided. The result is
                // dropped and only logged.
                if (it != null && !it.isFinishing && !it.isDestroyed) {
                    createDialog(context, result).also { dialog ->
                        dialog.bindModel(result, config.adPreloadEnable)
                        dialog.showDialog()
                    }
                    isEnabled = true
                } else {
                    Logger.d(TAG, "activity destroyed")
                    isEnabled = true
                }
            }
            override fun onError(errCode: Int, errMsg: String?) {
                // Fetch errors show a network toast and unlock the pendant.
                Toast.makeText(context, "当前网络不可用，请稍后重试", Toast.LENGTH_SHORT).show()
                isEnabled = true
            }
        })
    }

    /**
     * Only stores the value and triggers no layout. It takes effect on the next setCurrentReward.
     */
    fun setCustomHeight(heightInPixel: Int) {
        Logger.d(TAG, "setCustomHeight $heightInPixel")
        customHeight = heightInPixel
    }

    /**
     * LIGHT uses black at alpha 0x80 (about half transparent), and DARK uses opaque black. The
     * content background must be a GradientDrawable for the cast.
     */
    fun setStyle(style: PendantStyle) {
        val color = when (style) {
            PendantStyle.LIGHT -> Color.parseColor("#80000000")
            PendantStyle.DARK -> Color.parseColor("#000000")
        }

        findViewById<LinearLayout>(R.id.fl_real_content).run {
            (background as GradientDrawable).setColor(color)
        }
        invalidate()
    }

    /**
     * Page type 2 selects WithdrawDialogV2, and any other type uses WithdrawDialog.
     */
    private fun createDialog(context: Context, page: TakeCashPage): DialogController {
        return if (page.type == 2) {
            WithdrawDialogV2(context)
        } else {
            WithdrawDialog(context)
        }
    }

    /**
     * Stores the reward, sizes the wrapper to the new amount's text width, rolls the text from old
     * to new, and optionally applies customHeight scaling.
     */
    fun setCurrentReward(
        currentRewardData: CurrentRewardData,
        anim: Boolean,
        shake: Boolean
    ) {
        Logger.d(TAG, "setCurrentReward $currentRewardData $anim $shake")
        currentReward = currentRewardData

        // The wrapper width comes from the final amount text, not from what the rolling view shows
        // mid-animation.
        findViewById<FrameLayout>(R.id.fl_wrapper).layoutParams =
            LinearLayout.LayoutParams(measureAmountWidth(currentRewardData), ViewGroup.LayoutParams.WRAP_CONTENT).also {
                it.gravity = Gravity.CENTER_VERTICAL
            }
        findViewById<FrameLayout>(R.id.fl_wrapper).requestLayout()

        formatAmount(currentRewardData).also {
            Logger.d(TAG, "after format $it")
            // Equal texts skip both the roll and the shake, even when shake is true.
            if (it.first == it.second) {
                Logger.d(TAG, "same text, no anim")
            } else {
                findViewById<RollingTextView>(R.id.alralin_wallet_tv_amount).run {
                    // Setting the old text without animation first makes the roll start from
                    // oldFixed.
                    setRollingText(it.first, false)
                    setRollingText(it.second, anim)
                    // The shake targets the whole pendant, not only the amount text.
                    if (shake) playShakeAnimation(this@WalletPendantView, 0.9f, 1.1f, 10f, 1000)
                }
            }
        }

        if (customHeight > 0) {
            // A new listener is added on each call while customHeight is positive. Each one
            // removes itself only after a successful pass.
            val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val height = findViewById<LinearLayout>(R.id.fl_real_content).height
                    val width = findViewById<LinearLayout>(R.id.fl_real_content).width

                    val wantHeight = customHeight
                    // Keeps the aspect ratio. For example, content 120x40 with customHeight 60
                    // gives a width of 60 / 40 * 120 = 180.
                    val wantWidth = (wantHeight + 0f) / height * width

                    // Same ratio as the width calculation, so 60 / 40 = 1.5 in that example.
                    val customScale = customHeight * 1.0f / findViewById<LinearLayout>(R.id.fl_real_content).height
                    // Before the content is measured its height is 0, so the scale is infinite. It
                    // also exceeds 10 then, so this pass returns before the layout params are set
                    // and the listener stays registered for a later layout.
                    if (customScale > 10) return

                    // The container takes the scaled size. Scaling the content about its top-left
                    // corner makes it fill exactly that box.
                    findViewById<UnspecFrameLayout>(R.id.fl_container).layoutParams =
                        FrameLayout.LayoutParams(wantWidth.toInt(), wantHeight)

                    Logger.d(TAG, "setCustomHeight customScale = $customScale")
                    findViewById<LinearLayout>(R.id.fl_real_content).run {
                        pivotX = 0f
                        pivotY = 0f
                        scaleX = customScale
                        scaleY = customScale
                    }

                    requestLayout()
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
            viewTreeObserver.addOnGlobalLayoutListener(listener)
        }
        requestLayout()
    }

    /**
     * While a custom height is set and the container has not reached it, children are not drawn,
     * so unscaled content is never shown.
     */
    override fun drawChild(canvas: Canvas?, child: View?, drawingTime: Long): Boolean {
        if (customHeight > 0 && findViewById<UnspecFrameLayout>(R.id.fl_container).height != customHeight) {
            return false
        }
        return super.drawChild(canvas, child, drawingTime)
    }

    /**
     * Returns the text to roll from and the text to roll to. rmb is divided by 100, so 1234 gives
     * "12.34".
     */
    private fun formatAmount(data: CurrentRewardData): Pair<String, String> {
        val formatOld =
            findViewById<RollingTextView>(R.id.alralin_wallet_tv_amount).text.toString()
        val formatNew = amountFormat.format(data.rmb / 100f)
        // An old text of another length is replaced by zeros shaped like the new text
        val oldFixed = if (formatOld.length != formatNew.length) {
            // With old text "0.00" and new text "12.34", the lengths are 4 and 5, so the start
            // becomes "00.00".
            formatNew.map {
                if (it == '.') {
                    '.'
                } else {
                    '0'
                }
            }.joinToString("")
        } else formatOld
        return oldFixed to formatNew
    }

    /**
     * Gives the pixel width of the new amount at the amount view's text size, truncated to Int. A
     * fresh Paint carries only that size.
     */
    private fun measureAmountWidth(data: CurrentRewardData): Int {
        val paint = Paint()
        paint.textSize = findViewById<RollingTextView>(R.id.alralin_wallet_tv_amount).textSize
        val text = amountFormat.format(data.rmb / 100f)
        return paint.measureText(text, 0, text.length).toInt()
    }

    /**
     * Scale dips to scaleMin at a quarter of the duration, reaches scaleMax by half, holds until
     * three quarters, then returns to 1. Rotation swings between -angle and +angle at each tenth
     * and ends at 0. The call above uses 0.9, 1.1, 10 degrees and 1000 ms, which is a swing every
     * 100 ms.
     */
    private fun playShakeAnimation(
        view: View?,
        scaleMin: Float,
        scaleMax: Float,
        angle: Float,
        duration: Long
    ) {
        view ?: return
        PropertyValuesHolder.ofKeyframe(
            View.SCALE_X,
            Keyframe.ofFloat(0f, 1f),
            Keyframe.ofFloat(.25f, scaleMin),
            Keyframe.ofFloat(.5f, scaleMax),
            Keyframe.ofFloat(.75f, scaleMax),
            Keyframe.ofFloat(1f, 1f)
        ).also { valSx ->
            PropertyValuesHolder.ofKeyframe(
                View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.25f, scaleMin),
                Keyframe.ofFloat(.5f, scaleMax),
                Keyframe.ofFloat(.75f, scaleMax),
                Keyframe.ofFloat(1f, 1f)
            ).also { valSy ->
                PropertyValuesHolder.ofKeyframe(
                    View.ROTATION,
                    Keyframe.ofFloat(0f, 0f),
                    Keyframe.ofFloat(.1f, -angle),
                    Keyframe.ofFloat(.2f, angle),
                    Keyframe.ofFloat(.3f, -angle),
                    Keyframe.ofFloat(.4f, angle),
                    Keyframe.ofFloat(.5f, -angle),
                    Keyframe.ofFloat(.6f, angle),
                    Keyframe.ofFloat(.7f, -angle),
                    Keyframe.ofFloat(.8f, angle),
                    Keyframe.ofFloat(.9f, -angle),
                    Keyframe.ofFloat(1f, 0f)
                ).also { valRotation ->
                    ObjectAnimator.ofPropertyValuesHolder(view, valSx, valSy, valRotation)
                        .also {
                            it.duration = duration
                            it.start()
                        }
                }
            }
        }
    }

    /**
     * TAG labels the log lines, and TYPE_WALLET is the name returned by getPendantName.
     */
    companion object {
        private const val TAG = "WalletPendantView"
        private const val TYPE_WALLET = "wallet"
    }
}
