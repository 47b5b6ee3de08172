/*
 * Shows a full-screen, non-cancelable dialog listing up to three rewards (episodes, experience,
 * cash), then closes itself about three seconds after appearing. onCreate picks one reward per
 * type in a fixed order and binds each to a slot, recording which icon holds the experience and
 * cash rewards. show() reads those records to ask the wallet service for level or wallet updates
 * anchored at that icon, dismissing when the animation callback fires. A cash reward also loads a
 * sound asynchronously, and musicPrepared with playWhenPrepared lets whichever of preparation or
 * show runs second start playback; dismiss() releases the player.
 */
package com.bytedance.ug.sdk.luckycat.impl.dialog

import android.app.Activity
import android.app.Dialog
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.custom_task.Reward
import com.bytedance.ug.sdk.luckycat.api.redpacket.RedManager
import com.bytedance.ug.sdk.luckycat.api.service.IWalletService
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.UIUtils
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.money.MoneyFormatter
import com.alralin.nounsdk.proguard.pendant.WalletAnimCallback

class RewardResultDialog(
    val activity: Activity,
    private val rewardList: List<Reward>,
    private val showBulletAnim: Boolean,
    val currentRewardData: CurrentRewardData? = null,
    private val showDialogKey: String? = null,
) : Dialog(activity, R.style.alralin_luckycat_dialog2) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var rmbShown = false
    private var rmbIcon: ImageView? = null
    private var expShown = false
    private var expIcon: ImageView? = null

    private var mediaPlayer: MediaPlayer? = null
    private var musicPrepared = false

    private var playWhenPrepared = false

    /**
     * The window fills the screen with no status bar, and neither the back key nor outside taps
     * close it, so only the dismiss paths started in show() end it.
     */
    init {
        ownerActivity = activity
        window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL)
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.alralin_luckycat_common_reward_result_dialog)

        // Slots follow drama, exp, rmb order, taking only the first reward of each type; other
        // types and duplicates are dropped. For input [rmb, gold, exp], slot 1 shows exp, slot 2
        // shows rmb and slot 3 is hidden.
        val orderedRewardList = ArrayList<Reward>()
        rewardList.firstOrNull { it.rewardType == "drama" }?.let { orderedRewardList.add(it) }
        rewardList.firstOrNull { it.rewardType == "exp" }?.let { orderedRewardList.add(it) }
        rewardList.firstOrNull { it.rewardType == "rmb" }?.let { orderedRewardList.add(it) }
        bindRewardView(
            orderedRewardList.getOrNull(0),
            findViewById(R.id.iv_reward_icon_1),
            findViewById(R.id.tv_reward_amount_1)
        )
        bindRewardView(
            orderedRewardList.getOrNull(1),
            findViewById(R.id.iv_reward_icon_2),
            findViewById(R.id.tv_reward_amount_2)
        )
        bindRewardView(
            orderedRewardList.getOrNull(2),
            findViewById(R.id.iv_reward_icon_3),
            findViewById(R.id.tv_reward_amount_3)
        )
        // Forces the root to the screen size; the params are reassigned so the view picks up the
        // change.
        findViewById<FrameLayout>(R.id.root).run {
            layoutParams?.let { params ->
                params.width = UIUtils.getScreenWidth()
                params.height = UIUtils.getScreenHeight()
                layoutParams = params
            }
        }
        // Extra spacing is applied only when all three slots are filled.
        adjustIconMargins(orderedRewardList.size)
    }

    private fun adjustIconMargins(rewardCount: Int) {
        // With three icons the outer edges get 19dp and each inner side gets 18dp.
        if (rewardCount >= 3) {
            UIUtils.updateLayoutMargin(
                findViewById<ImageView>(R.id.iv_reward_icon_1),
                UIUtils.dip2Px(context, 19f).toInt(),
                0,
                UIUtils.dip2Px(context, 18f).toInt(),
                0
            )
            UIUtils.updateLayoutMargin(
                findViewById<ImageView>(R.id.iv_reward_icon_2),
                UIUtils.dip2Px(context, 18f).toInt(),
                0,
                UIUtils.dip2Px(context, 18f).toInt(),
                0
            )
            UIUtils.updateLayoutMargin(
                findViewById<ImageView>(R.id.iv_reward_icon_3),
                UIUtils.dip2Px(context, 18f).toInt(),
                0,
                UIUtils.dip2Px(context, 19f).toInt(),
                0
            )
        }
    }

    private fun bindRewardView(
        reward: Reward?,
        icon: ImageView,
        text: TextView
    ) {
        // Unused slots are removed from layout with GONE, so the remaining rewards close ranks.
        if (reward == null) {
            icon.visibility = View.GONE
            text.visibility = View.GONE
            return
        }

        when (reward.rewardType) {
            "gold" -> {
            }
            "drama" -> {
                icon.background =
                    context.getDrawable(R.drawable.luckycat_icon_unlock)
                text.text = "+${reward.rewardAmount}集"
            }
            "exp" -> {
                icon.background =
                    context.getDrawable(R.drawable.alralin_timer_red_packet_exp)
                text.text = "+${reward.rewardAmount}经验"
                // These flags and icons are read by show() to decide which wallet service update
                // to run and where to anchor its animation.
                expShown = true
                expIcon = icon
            }
            "rmb" -> {
                icon.background =
                    context.getDrawable(R.drawable.alralin_timer_red_packet_bullet)
                text.text = "+${MoneyFormatter.formatAmount(reward.rewardAmount)}元"
                rmbShown = true
                rmbIcon = icon
                // Loading starts here in onCreate so the sound is usually prepared by the time
                // show() wants to play it.
                playRewardSound()
            }
        }
    }

    private fun playRewardSound() {
        // Failures to open the asset are logged and swallowed, and the player is then left without
        // a data source.
        mediaPlayer = MediaPlayer().apply {
            try {
                activity.assets.openFd("alralin_luckycat_redpacket_show.mp3").use { assetFileDescriptor ->
                    setDataSource(
                        assetFileDescriptor.fileDescriptor,
                        assetFileDescriptor.startOffset,
                        assetFileDescriptor.length
                    )
                }
            } catch (e: Exception) {
                Logger.d(RedManager.TAG, "play red packet mp3 fail: ${e.message}")
                e.printStackTrace()
            }
            // The state change is posted to the main looper so it is ordered with show()'s delayed
            // block, which reads the same flags; whichever of the two runs second starts playback.
            setOnPreparedListener { preparedPlayer ->
                Handler(Looper.getMainLooper()).post {
                    Logger.d(RedManager.TAG, "music prepared")
                    musicPrepared = true
                    if (playWhenPrepared) {
                        Logger.d(RedManager.TAG, "play when prepared, start")
                        runCatching { preparedPlayer?.start() }
                    }
                    // Reset in either case, so a pending play request is consumed only once.
                    playWhenPrepared = false
                }
            }
            // If setDataSource failed, preparing throws; runCatching keeps that from escaping
            // onCreate, and musicPrepared then stays false.
            runCatching { prepareAsync() }
        }
    }

    override fun show() {
        // Any exception, including one from super.show() itself, is swallowed, which can leave the
        // dialog unshown or only partly set up.
        runCatching {
            super.show()
            // Stays true only when no animation callback will close the dialog; in that case a
            // plain 3000 ms timer does.
            var needRealDismiss = true
            val showStartTime: Long = System.currentTimeMillis()
            // Copied to a local val so the mutable property can be smart-cast to non-null inside
            // the check and captured by the lambda.
            val expIcon = expIcon
            if (expShown && expIcon != null) {// 如果显示经验信息，则更新等级
                // With reward data, the animated update runs 200 ms after showing and its callback
                // handles dismissal. Without it, only the plain notifyUpdateLevel() call is made
                // and the timer below closes the dialog.
                if (currentRewardData != null) {
                    needRealDismiss = false
                    ThreadPlus.runInUIThreadDelayed(200) {
                        ServiceManager.getInstance()
                            .getService(IWalletService::class.java)
                            .notifyUpdateLevel(
                                currentRewardData,
                                expIcon,
                                findViewById<FrameLayout>(R.id.root),
                                object : WalletAnimCallback {
                                    override fun onAnimEnd() {
                                        // Keeps the dialog on screen for at least 3000 ms from
                                        // show. If the animation ends after 2200 ms it waits 800
                                        // ms more; if it ends after 3500 ms the delay clamps to 0
                                        // and it closes at once.
                                        val newTimeDelay =
                                            (3000L - (System.currentTimeMillis() - showStartTime)).coerceAtLeast(0L)
                                        ThreadPlus.runInUIThreadDelayed(newTimeDelay) {
                                            dismiss()
                                        }
                                    }
                                }
                            )
                    }
                } else {
                    ServiceManager.getInstance()
                        .getService(IWalletService::class.java)
                        .notifyUpdateLevel()
                }
            }

            val rmbIcon = rmbIcon
            if (rmbShown && rmbIcon != null) {// 如果显示现金信息，则更新钱包
                if (currentRewardData != null) {
                    needRealDismiss = false
                    ThreadPlus.runInUIThreadDelayed(200) {
                        ServiceManager.getInstance()
                            .getService(IWalletService::class.java)
                            .notifyUpdateWallet(
                                currentRewardData,
                                rmbIcon,
                                findViewById<FrameLayout>(R.id.root),
                                object : WalletAnimCallback {
                                    override fun onAnimEnd() {
                                        val newTimeDelay =
                                            (3000L - (System.currentTimeMillis() - showStartTime)).coerceAtLeast(0L)
                                        ThreadPlus.runInUIThreadDelayed(newTimeDelay) {
                                            dismiss()
                                        }
                                    }
                                }
                            )
                        // Runs on the UI thread 200 ms after show; if the player is not ready yet,
                        // the prepared listener starts it later.
                        if (musicPrepared) {
                            runCatching { mediaPlayer?.start() }
                        } else {
                            playWhenPrepared = true
                        }
                    }
                } else {
                    ServiceManager.getInstance()
                        .getService(IWalletService::class.java)
                        .notifyUpdateWallet()
                }
            }
            // Fixed 3000 ms close, matching the minimum visible time that the animation paths
            // enforce.
            if (needRealDismiss) {
                mainHandler.postDelayed({ dismiss() }, 3000L)
            }

            // 弹窗上报
            showDialogKey?.let { PopupTracker.reportPopupShow(it) }
            return@runCatching
        }
    }

    override fun dismiss() {
        // Each step has its own runCatching so the player is still released if the window
        // dismissal throws; dismiss can be reached from both the timer and the animation
        // callbacks.
        runCatching { super.dismiss() }
        runCatching { mediaPlayer?.release() }
    }
}
