/*
 * Draws a stream of bullet bitmaps flying in straight lines from the centre of one view to the
 * centre of another. show records both centres in screen coordinates and starts one 1200 ms linear
 * animator, whose updates store the fraction in mProgress and redraw. onLayout records this view's
 * screen position, which onDraw subtracts to place each bullet, so layout must happen before
 * drawing. A call made while a run is active is refused and its callback fires at once.
 */
package com.bytedance.ug.sdk.luckycat.impl.wallet.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.support.annotation.DrawableRes
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import com.alralin.nounsdk.noun_lite.R
import kotlin.math.abs
import kotlin.jvm.JvmOverloads

class WalletPendantBulletView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val BULLET_COUNT = 12
        private const val BULLET_INTERVAL = 72.72727f   // 欲将所有bullet动画时间均分在1200毫秒.
        private const val BULLET_DURATION = 1200
        private const val BULLET_ANIMATION_DURATION = 400f
    }

    /**
     * Default image; show replaces it whenever given a resource id, and later calls without one
     * keep the last image.
     */
    var mBulletBitmap: Bitmap = BitmapFactory.decodeResource(
        context.resources,
        R.drawable.alralin_luckycat_wallet_pendant_bullet
    )
    var mProgress = 0f
    /**
     * Gap in milliseconds between consecutive launches; bullet i starts at i times this value, so
     * by default bullet 11 starts near 800 ms and lands at 1200 ms.
     */
    var mEachDelay = BULLET_INTERVAL

    var mStartPointInScreen = intArrayOf(0, 0)
    var mEndPointInScreen = intArrayOf(0, 0)

    val mParentLocation = intArrayOf(0, 0)
    var mStartPointInParent = intArrayOf(0, 0)
    var mEndPointInParent = intArrayOf(0, 0)

    val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        // A ViewGroup skips onDraw by default; without this no bullet is painted.
        setWillNotDraw(false)
    }

    var mAnimator: ValueAnimator? = null

    var mWidth = 0
    var mHeight = 0


    fun show(fromView: View, endView: View, @DrawableRes resId: Int?, onEndCallback: () -> Unit) : Boolean {

        if (resId != null) {
            mBulletBitmap = BitmapFactory.decodeResource(
                context.resources,
                resId
            )
        }

        if (mAnimator?.isRunning == true) {
            onEndCallback()
            return false
        }

        fromView.getLocationOnScreen(mStartPointInScreen)
        // Shift to the centre of the view rather than its top-left corner.
        mStartPointInScreen[0] = mStartPointInScreen[0] + fromView.width / 2
        mStartPointInScreen[1] = mStartPointInScreen[1] + fromView.height / 2

        endView.getLocationOnScreen(mEndPointInScreen)
        mEndPointInScreen[0] = mEndPointInScreen[0] + endView.width / 2
        mEndPointInScreen[1] = mEndPointInScreen[1] + endView.height / 2

        mWidth = abs(mStartPointInScreen[0] - mEndPointInScreen[0]) + mBulletBitmap.width
        mHeight = abs(mStartPointInScreen[1] - mEndPointInScreen[1]) + mBulletBitmap.height

        // 12个子弹依次发出，共1200毫秒，每个子弹动画持续时间400毫秒.
        animate(onEndCallback)
        return true
    }

    private fun animate(onEnd: () -> Unit) {
        mAnimator = ValueAnimator.ofFloat(0f, 1f).also {
            it.interpolator = LinearInterpolator()
            it.addUpdateListener { anim ->
                mProgress = anim.animatedValue as Float
                invalidate()
            }
            it.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {
                }

                // The last update leaves mProgress at 1, so this redraw makes onDraw return early
                // and clears the bullets before the caller is notified.
                override fun onAnimationEnd(animation: Animator?) {
                    invalidate()
                    onEnd()
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationRepeat(animation: Animator?) {
                }

            })
            it.duration = BULLET_DURATION.toLong()
            it.start()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Screen offset of this view, subtracted in onDraw; it stays at 0,0 until the first
        // layout.
        getLocationOnScreen(mParentLocation)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (mProgress >= 1f) return

        mStartPointInParent = IntArray(mStartPointInScreen.size) {
            mStartPointInScreen[it] - mParentLocation[it]
        }
        mEndPointInParent = IntArray(mEndPointInScreen.size) {
            mEndPointInScreen[it] - mParentLocation[it]
        }

        repeat(BULLET_COUNT) {
            // Milliseconds since bullet it launched. At mProgress 0.5 (600 ms), bullet 3 gives 600
            // minus 218.2, which is 381.8. That is inside the 400 ms window, so it is drawn about
            // 95% of the way along. Bullet 2 (454.5) has landed and bullet 9 (negative) has not
            // launched, so bullets 3 to 8 are visible.
            val delay = mProgress * BULLET_DURATION - it * mEachDelay
            if (delay > 0 && delay < BULLET_ANIMATION_DURATION) {
                val percent = delay / BULLET_ANIMATION_DURATION
                val x = mStartPointInParent[0] + (mEndPointInParent[0] - mStartPointInParent[0]) * percent
                val y = mStartPointInParent[1] + (mEndPointInParent[1] - mStartPointInParent[1]) * percent
                // Offset by half the bitmap so its centre sits on the path point.
                canvas?.drawBitmap(mBulletBitmap, x - mBulletBitmap.width / 2f, y - mBulletBitmap.height / 2f, mPaint)
            }
        }
    }
}
