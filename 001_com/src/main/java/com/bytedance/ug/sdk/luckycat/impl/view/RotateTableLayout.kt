/*
 * A square wheel overlay that hosts RotateTableView, a pulsing go button, a "doing" image and a
 * looping Lottie animation, plus two sound effects. Construction inflates the layout and forwards
 * wheel callbacks to rotateListener. It also starts the pulse and begins asynchronous preparation
 * of both MediaPlayers. Each sound plays only after its prepared flag has been set on the main
 * thread. Callers supply items with setData, toggle canLottery, whose change is applied on a later
 * main-thread pass, and call startRotation. The wheel's finish callback plays the end sound.
 * Detaching cancels the pending refresh and the pulse, and releases both players.
 */
package com.bytedance.ug.sdk.luckycat.impl.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.bytedance.ug.sdk.luckycat.api.redpacket.RedManager
import com.bytedance.ug.sdk.luckycat.utils.ContextUtils
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.UIUtils
import com.alralin.nounsdk.noun_lite.R

/**
 * @Description 转盘浮层
 * @FileName RotateTableLayout
 **/
class RotateTableLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : FrameLayout(context, attrs) {

    /**
     * The lookups are lazy, so they run on first access, which happens after init has added the
     * inflated layout.
     */
    private val tableView: RotateTableView? by lazy { findViewById(R.id.alralin_luckycat_rtl_table) }
    private val goView: ImageView by lazy { findViewById(R.id.alralin_luckycat_iv_go) }
    private val doingView: ImageView by lazy { findViewById(R.id.alralin_luckycat_iv_doing) }
    private val lottieView: LottieAnimationView by lazy { findViewById(R.id.shinning_lottie_view) }

    private var rotateAnimatorSet: AnimatorSet? = null
    private var canLottery: Boolean = false

    private var rotateSoundPlayer: MediaPlayer? = null
    private var rotateSoundPrepared: Boolean = false

    private var rotateEndSoundPlayer: MediaPlayer? = null
    private var rotateEndSoundPrepared: Boolean = false

    var rotateListener: RotateTableView.OnRotateListener? = null

    init {
        val rotateTableView = LayoutInflater.from(context).inflate(R.layout.alralin_luckycat_rotate_table_layout, null, false)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        addView(rotateTableView, params)
        // This runs before the pulse animator exists and with canLottery still false, so it only
        // sets the go button's alpha to 1.
        updateLotteryView()
        // The go button reuses the two item callbacks to tell the caller its state at click time:
        // onItemHidden when a draw is allowed, onItemShown otherwise.
        goView.setOnClickListener {
            if (canLottery) {
                rotateListener?.onItemHidden(it)
            } else {
                rotateListener?.onItemShown(it)
            }
        }
        tableView?.setListener(object : RotateTableView.OnRotateListener {
            override fun onRotateFinished(pos: Int) {
                rotateListener?.onRotateFinished(pos)
                if (rotateEndSoundPrepared) {
                    // runCatching swallows errors from a player that is in the wrong state or has
                    // already been released.
                    runCatching { rotateEndSoundPlayer?.start() }
                }
            }

            override fun onItemShown(v: View?) {
                rotateListener?.onItemShown(v)
            }

            override fun onItemHidden(v: View?) {
                rotateListener?.onItemHidden(v)
            }
        })
        // Scale runs from 1.1 to 1.0 over 400 ms and then reverses, so one full pulse of the go
        // button takes 800 ms and repeats until cancelled.
        val animator1: ObjectAnimator = ObjectAnimator.ofFloat(goView, View.SCALE_X, 1.1f, 1.0f).setDuration(400)
        animator1.repeatCount = ValueAnimator.INFINITE
        animator1.repeatMode = ValueAnimator.REVERSE
        val animator2: ObjectAnimator = ObjectAnimator.ofFloat(goView, View.SCALE_Y, 1.1f, 1.0f).setDuration(400)
        animator2.repeatCount = ValueAnimator.INFINITE
        animator2.repeatMode = ValueAnimator.REVERSE
        rotateAnimatorSet = AnimatorSet()
        rotateAnimatorSet?.playTogether(animator1, animator2)
        rotateAnimatorSet?.start()
        playRotateSound()
        playRotateEndSound()
        lottieView.loop(true)
        lottieView.playAnimation()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The size is forced to a 375 dp square whatever the parent's spec is; at a density of 3
        // that is 1125 by 1125 px. Children were measured by super with the original spec.
        val width = UIUtils.dip2Px(context, 375F).toInt()
        setMeasuredDimension(width, width)
    }

    override fun onDetachedFromWindow() {
        // Removing the runnable first keeps a refresh posted by setCanLottery from running after
        // detach.
        removeCallbacks(refreshRunnable)
        super.onDetachedFromWindow()
        runCatching {
            rotateAnimatorSet?.cancel();
            rotateEndSoundPlayer?.release();
            rotateSoundPlayer?.release();
        }
        lottieView.pauseAnimation()
    }

    private fun updateLotteryView() {
        // When a draw is allowed, the pulse stops, the go button fades out over 160 ms and
        // doingView is shown. The other branch only restores the button's alpha.
        if (canLottery) {
            rotateAnimatorSet?.cancel()
            goView.animate().alpha(0F).setDuration(160).start()
            doingView.visibility = VISIBLE
        } else {
            goView.alpha = 1F
        }
    }

    private val refreshRunnable = Runnable {
        updateLotteryView()
    }

    fun setData(list: List<RotateTableView.TableItem?>) {
        tableView?.setData(list)
    }

    /**
     * 是否可转盘抽奖
     * @param change 是否可抽奖
     */
    fun setCanLottery(change: Boolean) {
        canLottery = change
        // Posting defers the view update to a later main-loop pass instead of running it inside
        // the caller.
        post(refreshRunnable)
    }

    fun startRotation(index: Int) {
        tableView?.spinTo(index)
        // If preparation has not finished yet, the spin runs silently.
        if (rotateSoundPrepared) {
            runCatching {
                rotateSoundPlayer?.start()
            }
        }
        // The shining Lottie is paused and faded out over 100 ms while the wheel spins.
        lottieView.pauseAnimation()
        lottieView.animate().alpha(0F).setDuration(100).start()
    }

    private fun playRotateSound() {
        val player = MediaPlayer()
        try {
            // Without an activity the player is released and never stored, so rotateSoundPrepared
            // stays false and the sound never plays.
            val file = ContextUtils.getActivity(context)?.assets?.openFd("alralin_luckycat_rotate.mp3")
            if (file == null) {
                player.release()
                return
            }
            try {
                player.setDataSource(file.fileDescriptor, file.startOffset, file.length)
            } finally {
                // MediaPlayer keeps its own reference to the data source, so the asset descriptor
                // can be closed as soon as setDataSource returns.
                file.close()
            }
        } catch (e: Exception) {
            Logger.d(RedManager.TAG, "play alralin_luckycat_rotate mp3 fail: ${e.message}")
            e.printStackTrace()
        }
        // The flag is written on the main looper, the same thread where startRotation reads it. If
        // setDataSource failed above, prepareAsync fails inside runCatching and the flag stays
        // false.
        player.setOnPreparedListener { Handler(Looper.getMainLooper()).post { rotateSoundPrepared = true } }
        runCatching { player.prepareAsync() }
        rotateSoundPlayer = player
    }

    /**
     * This follows the same steps as playRotateSound for the end sound, whose flag is read in
     * onRotateFinished.
     */
    private fun playRotateEndSound() {
        val player = MediaPlayer()
        try {
            val file = ContextUtils.getActivity(context)?.assets?.openFd("alralin_luckycat_rotate_end.mp3")
            if (file == null) {
                player.release()
                return
            }
            try {
                player.setDataSource(file.fileDescriptor, file.startOffset, file.length)
            } finally {
                file.close()
            }
        } catch (e: Exception) {
            Logger.d(RedManager.TAG, "play alralin_luckycat_rotate_end fail: ${e.message}")
            e.printStackTrace()
        }
        player.setOnPreparedListener { Handler(Looper.getMainLooper()).post { rotateEndSoundPrepared = true } }
        runCatching { player.prepareAsync() }
        rotateEndSoundPlayer = player
    }
}
