/*
 * A RelativeLayout that inflates the large red-packet popup and serves it through RedPacketView.
 * bindModel fills the title, unit and open-button text from a PopupInfo, starts a keyframe
 * scale-in of the inner container, and makes two RollingTextView digits roll to the amount's
 * digits. showLoading swaps the open text for a progress bar. fadeOut detaches the click
 * listeners, hides the close control, fades the container out, then hides it and calls back.
 * closeView, openView and dialogView run findViewById on every access rather than caching the
 * view.
 */
package com.bytedance.ug.sdk.luckycat.impl.red.view.dialog.red

import android.animation.Animator
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.bytedance.ug.sdk.luckycat.impl.widget.CountDownView
import com.bytedance.ug.sdk.luckycat.impl.widget.rollingtextview.RollingTextView
import com.bytedance.ug.sdk.luckycat.utils.UIUtils
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.money.MoneyFormatter
import com.alralin.nounsdk.proguard.model.PopupInfo
import com.alralin.nounsdk.proguard.text.TextLayoutHelper
import com.alralin.nounsdk.proguard.strategy.CharStrategyFactory

/**
 * 大红包弹窗
 */
class RedPacketLargeDialog @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes), RedPacketView {

    init {
        LayoutInflater.from(context).inflate(R.layout.alralin_luckycat_dialog_red_packet_view_large, this)
    }

    override val view: View
        get() = this

    /**
     * 渲染数据
     * @param model 数据信息
     */
    override fun bindModel(model: PopupInfo) {
        val defaultTitle = "恭喜你，收到一个现金红包"
        // An empty title falls back to defaultTitle, so the measuring below always receives some
        // text.
        val title = model.title().run {
            if (isEmpty()) {
                defaultTitle
            } else {
                this
            }
        }
        val textSize = findViewById<TextView?>(R.id.dialog_redpacket_title)?.textSize?.toInt()
        // The measured result is applied as a pixel text size; when it is null or not positive,
        // the measured title is dropped and defaultTitle is shown at the layout's own size.
        val measureTextHeight = TextLayoutHelper.measure(
            textSize ?: 0,
            title,
            UIUtils.dip2Px(context, 200f).toInt(),
            UIUtils.sp2px(14f)
        )

        if (measureTextHeight != null && measureTextHeight > 0) {
            // 设置文案
            findViewById<TextView?>(R.id.dialog_redpacket_title)?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                measureTextHeight.toFloat()
            )
            findViewById<TextView?>(R.id.dialog_redpacket_title)?.text = title
        } else {
            findViewById<TextView?>(R.id.dialog_redpacket_title)?.text = defaultTitle
        }
        findViewById<TextView?>(R.id.alralin_dialog_redpacket_money_unit)?.run {
            // An empty unit falls back to "元", the same fallback pattern as the title.
            val unit = model.unit().run {
                if (isEmpty()) {
                    "元"
                } else {
                    this
                }
            }
            text = unit
        }
        findViewById<TextView?>(R.id.alralin_dialog_redpacket_open_text)?.text =
            model.openText()
        // 展开动画
        createScaleAnimators().forEach { it.start() }
        // The amount is scaled by 100 before MoneyFormatter reads it; both results are used below
        // as single digits, since each is moved within a 0–9 list.
        val yuan = MoneyFormatter.integerPart((model.amount())*100)
        val yuanDot = MoneyFormatter.getSecondDigit((model.amount())*100)
        // Builds the roll sequence for the first digit: shuffle 0–9, move the target to the front,
        // take six, then reverse so the target comes last. With shuffled [3,7,0,9,1,5,…] and
        // yuan=5, the list becomes [5,3,7,0,9,1], and the reversed order is 1,9,0,7,3,5.
        val yuanList = mutableListOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9)
        yuanList.shuffle()
        yuanList.remove(yuan)
        yuanList.add(0, yuan)
        val yuanSubList = yuanList.take(6).asReversed()
        // Same construction for the second digit, with its own random order.
        val fenList = mutableListOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9)
        fenList.shuffle()
        fenList.remove(yuanDot)
        fenList.add(0, yuanDot)
        val fenSubList = fenList.take(6).asReversed()
        val interpolator = PathInterpolator(0.28f, 0.04f, 0.38f, 1.06f)
        findViewById<RollingTextView?>(R.id.alralin_dialog_redpacket_money_text1)?.apply {
            animationDuration = 1000
            animationInterpolator = interpolator
            charStrategy = CharStrategyFactory.create(1.0)
        }
        // The two setText calls first set the sequence's opening digit and then the target, so the
        // change between them is what RollingTextView animates through the added char order.
        findViewById<RollingTextView>(R.id.alralin_dialog_redpacket_money_text1).addCharOrder(yuanSubList.joinToString(""))
        findViewById<RollingTextView>(R.id.alralin_dialog_redpacket_money_text1).setText(yuanSubList.first().toString())
        findViewById<RollingTextView>(R.id.alralin_dialog_redpacket_money_text1).setText(
            yuan.toString()
        )
        findViewById<RollingTextView?>(R.id.alralin_dialog_redpacket_money_text2)?.apply {
            // A longer duration than the first digit's 1000 ms, so this digit settles last while
            // sharing the same interpolator curve.
            animationDuration = 1200
            animationInterpolator = interpolator
            charStrategy = CharStrategyFactory.create(1.0)
        }
        findViewById<RollingTextView?>(R.id.alralin_dialog_redpacket_money_text2)?.addCharOrder(fenSubList.joinToString(""))
        findViewById<RollingTextView?>(R.id.alralin_dialog_redpacket_money_text2)?.setText(
            fenSubList.first().toString()
        )
        findViewById<RollingTextView?>(R.id.alralin_dialog_redpacket_money_text2)?.setText(
            yuanDot.toString()
        )
        // The dot is shown only when MoneyFormatter reports a decimal part for the scaled amount.
        findViewById<TextView?>(R.id.alralin_dialog_redpacket_money_text_dot)?.visibility = if (MoneyFormatter.hasDecimalPart((model.amount())*100)) {
            VISIBLE
        } else GONE
    }

    /**
     * 展示打开按钮的laoding
     */
    override fun showLoading(isLoad: Boolean) {
        // Hides the open label and shows the spinner in the same spot of the open button.
        findViewById<TextView?>(R.id.alralin_dialog_redpacket_open_text)?.visibility = GONE
        findViewById<ProgressBar?>(R.id.alralin_dialog_redpacket_open_loading)?.visibility =
            VISIBLE
    }

    /**
     * 关闭控件消失
     */
    override fun fadeOut(listener: RedPacketView.OnFadeOutListener) {
        // Listeners are removed first so that taps during the 150 ms fade cannot trigger open or
        // close again.
        closeView.setOnClickListener(null)
        openView.setOnClickListener(null)
        // 隐藏关闭btn
        closeView.visibility = GONE
        // 执行消失动画
        findViewById<RelativeLayout>(R.id.alralin_dialog_redpacket_rl).animate()
            .alpha(.2f).run {
                duration = 150
                setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator?) {}

                    // Only the end callback hides the container and reports completion; the other
                    // callbacks do nothing.
                    override fun onAnimationEnd(animation: Animator?) {
                        findViewById<RelativeLayout>(R.id.alralin_dialog_redpacket_rl).visibility =
                            GONE
                        listener.onFadeOutFinished()
                    }

                    override fun onAnimationCancel(animation: Animator?) {

                    }

                    override fun onAnimationRepeat(animation: Animator?) {}
                })
            }
    }

    /**
     * The same container that the scale-in and fade-out animate.
     */
    val dialogView: View
        get() = findViewById<RelativeLayout>(R.id.alralin_dialog_redpacket_rl)

    /**
     * 获取关闭控件
     */
    override val closeView: CountDownView
        get() = findViewById<CountDownView>(R.id.alralin_dialog_redpacket_close)

    /**
     * 获取打开控件
     */
    override val openView: View
        get() = findViewById<FrameLayout>(R.id.fl_alralin_luckycat_open)


    /**
     * Stopping the close view's countdown is the only action taken here.
     */
    override fun stopAnimations() {
        closeView.stopCountDown()
    }

    /**
     * 创建红包缩放动画列表
     */
    private fun createScaleAnimators(): MutableList<Animator> {
        //重置
        findViewById<RelativeLayout>(R.id.alralin_dialog_redpacket_rl).scaleX = 0f
        // Scale is reset to 0 before the animators are built, so the first frame is collapsed even
        // if bindModel runs again.
        findViewById<RelativeLayout>(R.id.alralin_dialog_redpacket_rl).scaleY = 0f

        //关键帧
        val keyStart = Keyframe.ofFloat(0f, 0f)
        // Over the 400 ms run, the scale goes 0 → 1.19 at 220 ms → 1.05 at 310 ms → 1.09 at the
        // end. It overshoots and settles at 1.09 rather than 1.
        val keyFrame1 = Keyframe.ofFloat(.55f, 1.19f)
        val keyFrame2 = Keyframe.ofFloat(0.775f, 1.05f)
        val keyEnd = Keyframe.ofFloat(1f, 1.09f)

        val scaleXHolder = PropertyValuesHolder.ofKeyframe(
            View.SCALE_X, keyStart, keyFrame1, keyFrame2, keyEnd
        )
        val scaleYHolder = PropertyValuesHolder.ofKeyframe(
            View.SCALE_Y, keyStart, keyFrame1, keyFrame2, keyEnd
        )
        // The X and Y animators share the same keyframes and duration, and bindModel starts them
        // together, so the scaling stays uniform.
        val gift1XAnim = ObjectAnimator.ofPropertyValuesHolder(
            findViewById<RelativeLayout?>(R.id.alralin_dialog_redpacket_rl), scaleXHolder
        ).setDuration(400)
        val gift1YAnim = ObjectAnimator.ofPropertyValuesHolder(
            findViewById<RelativeLayout?>(R.id.alralin_dialog_redpacket_rl), scaleYHolder
        ).setDuration(400)


        return mutableListOf(
            gift1XAnim, gift1YAnim
        )
    }
}
