/*
 * Builds a red-packet card from a PopupInfo and plays its entrance animations. bindModel fills the
 * title, tag and currency unit, then starts the card pop-in, a looping pulse on the open button,
 * the tag grow-in and a reflect sweep, and rolls two digit views to the amount's digits. Only the
 * pulse is kept, in currentAnimator, so showLoading and stopAnimations can cancel it. fadeOut
 * detaches both click listeners, dims the container and reports back through the listener. Child
 * views are looked up by id on each access rather than cached.
 */
package com.bytedance.ug.sdk.luckycat.impl.red.view.dialog.red

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.bytedance.ug.sdk.luckycat.impl.widget.CountDownView
import com.bytedance.ug.sdk.luckycat.impl.widget.RedReflectView
import com.bytedance.ug.sdk.luckycat.impl.widget.rollingtextview.RollingTextView
import com.bytedance.ug.sdk.luckycat.utils.UIUtils
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.money.MoneyFormatter
import com.alralin.nounsdk.proguard.model.PopupInfo
import com.alralin.nounsdk.proguard.text.TextLayoutHelper
import com.alralin.nounsdk.proguard.strategy.CharStrategyFactory

class RedPacketNormalDialog @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes), RedPacketView {

    /**
     * Holds only the infinite pulse set from bindModel; it is null until bindModel runs, so
     * cancelling before then does nothing.
     */
    private var currentAnimator: Animator? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.alralin_luckycat_dialog_red_packet_view_normal, this)
    }

    override val view: View
        get() = this

    /**
     * Expects to run after the layout is inflated in init. Each call starts a new set of
     * animators.
     */
    override fun bindModel(model: PopupInfo) {
        val placeHolder = "恭喜！你收到一个现金红包";
        val title = if (model.title.isEmpty()) placeHolder else model.title.toString();
        val textView = findViewById<TextView>(R.id.dialog_redpacket_title)
        val sizeC = UIUtils.dip2Px(context, 260f).toInt()
        // Fits the title into 260dp, starting from the view's current pixel size, with 14sp passed
        // as the lower bound. A non-positive result keeps the current size and shows the
        // placeholder instead of the model's title.
        val textSize = TextLayoutHelper.fitTextSize(textView?.textSize?.toInt() ?: 0, title, sizeC, UIUtils.sp2px(14f))
        if (textSize > 0) {
            textView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            textView?.text = title
        } else {
            textView?.text = placeHolder
        }

        val holder = "提现秒到账"
        val tag = if (model.tagText.isEmpty()) holder else model.tagText.toString();
        val tagView = findViewById<TextView>(R.id.alralin_dialog_tag)
        // Same fitting as the title, with the same 260dp width but an 8sp lower bound.
        val tagSize = TextLayoutHelper.fitTextSize(tagView?.textSize?.toInt() ?: 0, tag, sizeC,
                UIUtils.sp2px(8f))
        if (tagSize > 0) {
            tagView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagSize.toFloat())
            tagView?.text = tag
        } else {
            tagView?.text = holder;
        }

        findViewById<TextView>(R.id.alralin_dialog_redpacket_money_unit)?.apply {
            text = if (model.moneyUnit.isEmpty()) "元" else model.moneyUnit
        }
        createScaleAnimators().forEach { it.start() }
        // Kept so it can be cancelled later, because it repeats forever and would otherwise never
        // stop.
        createPulseAnimator().apply {
            start()
            currentAnimator = this
        }
        createTagScaleAnimators().forEach { it.start() }
        createReflectAnimator().start()

        // Converts the amount to cents before asking MoneyFormatter for the two digits and the
        // decimal flag.
        val moneyCent = model.amount * 100
        val numTarget1 = MoneyFormatter.getFirstDigit(moneyCent)
        val numTarget2 = MoneyFormatter.getSecondDigit(moneyCent)

        // Six shuffled digits ending with the target digit, used as the rolling order
        val numList1 = mutableListOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9).apply { this.shuffle() }.apply {
            remove(numTarget1)
            add(0, numTarget1)
        }.take(6).asReversed()

        val numList2 = mutableListOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9).apply { this.shuffle() }.apply {
            remove(numTarget2)
            add(0, numTarget2)
        }.take(6).asReversed()

        val interpolator = PathInterpolator(0.28f, 0.04f, 0.38f, 1.06f)
        findViewById<RollingTextView>(R.id.alralin_dialog_redpacket_money_text1)?.apply {
            setAnimationDuration(1000L)
            setAnimationInterpolator(interpolator)
            charStrategy = CharStrategyFactory.create(1.0)
            // The char order is the six-digit sequence, so the roll runs through those digits in
            // that order.
            addCharOrder(numList1.joinToString(""))
            // Sets the first digit of the order as the start value, then setText moves to the
            // target.
            text = numList1.first().toString()
            setText(numTarget1.toString())
        }
        findViewById<RollingTextView>(R.id.alralin_dialog_redpacket_money_text2)?.apply {
            // Takes 200ms longer than the first digit, so the second digit settles after it.
            setAnimationDuration(1200L)
            setAnimationInterpolator(interpolator)
            charStrategy = CharStrategyFactory.create(1.0)
            addCharOrder(numList2.joinToString(""))
            text = numList2.first().toString()
            setText(numTarget2.toString())
        }
        findViewById<TextView>(R.id.alralin_dialog_redpacket_money_text_dot)?.apply {
            val isDot = MoneyFormatter.hasDecimal(moneyCent)
            val visibleType = if (isDot)
                View.VISIBLE
            else
                View.GONE
            visibility = visibleType;
        }
    }

    override fun showLoading(loading: Boolean) {
        // Stops the button pulse so it no longer scales while the spinner replaces the open image.
        currentAnimator?.cancel();
        findViewById<ImageView>(R.id.alralin_dialog_redpacket_open_text)?.visibility = View.GONE;
        findViewById<ProgressBar>(R.id.alralin_dialog_redpacket_open_loading)?.visibility = View.VISIBLE;
    }

    override fun fadeOut(listener: RedPacketView.OnFadeOutListener) {
        // Clears both click listeners first so taps during the 150ms fade cannot trigger open or
        // close again.
        closeView.setOnClickListener(null)
        openView.setOnClickListener(null)
        findViewById<RelativeLayout>(R.id.alralin_dialog_redpacket_ll).animate().alpha(0.2f).also { animator ->
            animator.duration = 150L;
            animator.setListener(object : Animator.AnimatorListener{
                override fun onAnimationStart(animation: Animator?) {

                }

                // The container is hidden and the listener notified only when the alpha animation
                // ends.
                override fun onAnimationEnd(animation: Animator?) {
                    findViewById<RelativeLayout>(R.id.alralin_dialog_redpacket_ll).visibility = View.GONE
                    listener.onFadeOutFinished()
                }

                override fun onAnimationCancel(animation: Animator?) {

                }

                override fun onAnimationRepeat(animation: Animator?) {

                }

            })
        }
    }

    val dialogView: View
        get() = findViewById<RelativeLayout>(R.id.alralin_dialog_redpacket_ll)

    override val closeView: CountDownView
        get() = findViewById<CountDownView>(R.id.alralin_dialog_redpacket_close)

    override val openView: View
        get() = findViewById<FrameLayout>(R.id.fl_alralin_luckycat_open)

    override fun stopAnimations() {
        closeView.stopCountDown();
        currentAnimator?.cancel();
    }

    private fun createScaleAnimators(): List<Animator> {
        // Starts at zero scale so the card is invisible until the keyframes grow it.
        findViewById<RelativeLayout>(R.id.alralin_dialog_redpacket_ll)?.scaleX = 0f;
        findViewById<RelativeLayout>(R.id.alralin_dialog_redpacket_ll)?.scaleY = 0f;
        val scaleXV1 = Keyframe.ofFloat(0f, 0f);
        // At 55% of 400ms (220ms) the card overshoots to 1.19. It eases back to 1.05 at 310ms and
        // ends at 1.09, not 1.0.
        val scaleXV2 = Keyframe.ofFloat(0.55f, 1.19f);
        val scaleXV3 = Keyframe.ofFloat(0.775f, 1.05f);
        val scaleXV4 = Keyframe.ofFloat(1f, 1.09f);
        val scaleXPropertyValuesHolder = PropertyValuesHolder.ofKeyframe(View.SCALE_X, scaleXV1, scaleXV2, scaleXV3, scaleXV4);
        val scaleYV1 = Keyframe.ofFloat(0f, 0f);
        val scaleYV2 = Keyframe.ofFloat(0.55f, 1.19f);
        val scaleYV3 = Keyframe.ofFloat(0.775f, 1.05f);
        val scaleYV4 = Keyframe.ofFloat(1f, 1.09f);
        val scaleYPropertyValuesHolder = PropertyValuesHolder.ofKeyframe(View.SCALE_Y, scaleYV1, scaleYV2, scaleYV3, scaleYV4);
        // X and Y use identical keyframes and durations, so the card scales uniformly.
        val animX = ObjectAnimator.ofPropertyValuesHolder(findViewById<RelativeLayout>(R.id.alralin_dialog_redpacket_ll), scaleXPropertyValuesHolder).setDuration(400);
        val animY = ObjectAnimator.ofPropertyValuesHolder(findViewById<RelativeLayout>(R.id.alralin_dialog_redpacket_ll), scaleYPropertyValuesHolder).setDuration(400);
        return listOf<Animator>(animX, animY);
    }

    private fun createPulseAnimator(): Animator {
        // Each leg runs from 1.33 down to 1 in 480ms. REVERSE with INFINITE repeat makes a 960ms
        // grow and shrink cycle that never ends on its own.
        val v1 = ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.fl_alralin_luckycat_open), View.SCALE_X, 1.33f, 1f).setDuration(480).also { anim ->
            anim.repeatCount = ObjectAnimator.INFINITE;
            anim.repeatMode = ObjectAnimator.REVERSE;
        };
        val v2 = ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.fl_alralin_luckycat_open), View.SCALE_Y, 1.33f, 1f).setDuration(480).also { anim ->
            anim.repeatCount = ObjectAnimator.INFINITE;
            anim.repeatMode = ObjectAnimator.REVERSE;
        };
        val animSet = AnimatorSet()
        animSet.playTogether(v1, v2);
        return animSet;
    }

    private fun createReflectAnimator(): Animator {
        // Over 1100ms, each frame passes the 0 to 1 fraction to the reflect view and redraws it.
        return ValueAnimator.ofFloat(0f, 1f).setDuration(1100).also { anim ->
            anim.addUpdateListener {
                findViewById<RedReflectView>(R.id.alralin_dialog_redpacket_reflect)?.setProgres(it.animatedValue as Float);
                findViewById<RedReflectView>(R.id.alralin_dialog_redpacket_reflect)?.invalidate();
            }
        }
    }

    private fun createTagScaleAnimators(): List<Animator> {
        findViewById<TextView>(R.id.alralin_dialog_tag).apply {
            scaleX = 0f;
            // The pivot is 24dp from the left edge at the top, so the tag grows out of that
            // corner.
            pivotX = UIUtils.dip2Px(context, 24f);
            scaleY = 0f;
            pivotY = 0f;
        }
        // Grows from 0 to 1.54. The 480ms delay starts it after the card's 400ms pop-in has
        // finished.
        val anim1 = ObjectAnimator.ofFloat(findViewById<TextView>(R.id.alralin_dialog_tag), View.SCALE_X, 1.54f).setDuration(520).also { anim ->
            anim.startDelay = 480;
        };
        val anim2 = ObjectAnimator.ofFloat(findViewById<TextView>(R.id.alralin_dialog_tag), View.SCALE_Y, 1.54f).setDuration(520).also { anim ->
            anim.startDelay = 480;
        };
        return listOf<Animator>(anim1, anim2);
    }
}
