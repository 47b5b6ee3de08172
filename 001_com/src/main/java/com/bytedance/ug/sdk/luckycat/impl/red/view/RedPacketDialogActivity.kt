/*
 * Shows a full-screen red packet popup built from a PopupInfo carried in the launching intent,
 * then runs the claim flow. Tapping open, or continue on the retain overlay, disables every
 * button, logs in if needed, requests the reward, and hands off to a result screen. State is
 * shared through RedManager.sCurRedPacket: its callback receives show, click, dismiss and end
 * events, and its rewardRequest and withdrawStarter do the network work. Most exits call finish()
 * first and then notify the callback or launch the next activity. A short sound is prepared
 * asynchronously and starts after both its preparation and a 250 ms post-show delay have happened.
 */
package com.bytedance.ug.sdk.luckycat.impl.red.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.callback.ILoginCallback
import com.bytedance.ug.sdk.luckycat.api.redpacket.DialogType
import com.bytedance.ug.sdk.luckycat.api.redpacket.EndStatus
import com.bytedance.ug.sdk.luckycat.api.redpacket.RedManager
import com.bytedance.ug.sdk.luckycat.api.service.IWalletService
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.bytedance.ug.sdk.luckycat.impl.act.BaseActivity
import com.bytedance.ug.sdk.luckycat.impl.red.view.dialog.red.RedPacketView
import com.bytedance.ug.sdk.luckycat.impl.red.view.dialog.red.RedPacketDialogFactory
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.adcache.SettingsManager
import com.alralin.nounsdk.proguard.reward2.RewardCallback
import com.alralin.nounsdk.proguard.money.MoneyFormatter
import com.alralin.nounsdk.proguard.redpacket.RedPacketType
import com.alralin.nounsdk.proguard.redpacketlog.RedPacketLogHelper
import com.alralin.nounsdk.proguard.model.DoneInfo
import com.alralin.nounsdk.proguard.model.DoneInfoHelper
import com.alralin.nounsdk.proguard.model.PopupInfo
import com.alralin.nounsdk.proguard.redpack.RedPopupApi
import com.alralin.nounsdk.proguard.withdraw.WithdrawCallback
import com.alralin.nounsdk.proguard.withdraw.WithdrawRequest
import com.alralin.nounsdk.proguard.withdraw.WithdrawResp
import com.alralin.nounsdk.proguard.withdraw.WithdrawType
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.alralin.nounsdk.proguard.pendant.WalletAnimCallback
import org.json.JSONObject

/**
 * 大红包
 */
class RedPacketDialogActivity : BaseActivity() {

    /**
     * Assigned in onCreate only when the intent has a "model" extra, just before showDialog runs.
     * The retain and open handlers read it, so they depend on that assignment having happened.
     */
    private lateinit var mModel: PopupInfo
    /**
     * Created by prepareMusic and released in onPause.
     */
    private var player: MediaPlayer? = null
    /**
     * Set on the main thread once the MediaPlayer finishes asynchronous preparation.
     */
    private var prepared = false
    /**
     * Set by the delayed start task when it runs before preparation is done, so the prepared
     * listener starts playback instead. With prepared, this makes the sound start at whichever of
     * the two events comes second.
     */
    private var playWhenPrepared = false
    /**
     * The view made by RedPacketDialogFactory; if the factory returns null, showDialog wires
     * nothing.
     */
    private var dialog: RedPacketView? = null

    /**
     * The layout must be set before showDialog, which inserts the packet view into R.id.root. The
     * orientation is forced to portrait only below API 26 (O).
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.alralin_luckycat_dialog_big_red_packet)
        // Touches outside do not close the popup, and the back key is ignored as well, so the user
        // can leave only through the view's buttons.
        setFinishOnTouchOutside(false)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        intent?.apply {
            getParcelableExtra<PopupInfo>("model")?.also {
                mModel = it
                showDialog(it)
                // without a callback this falls through to the finish() below
                if (RedManager.sCurRedPacket?.callback?.onShow(DialogType.RED_PACKET) != null) {
                    LuckyCatConfigManager.getInstance().report("red_packet_show")
                    return
                }
            }
        }

        // Reached when the "model" extra is missing or the show check fails: the flow ends as
        // STATUS_UNKNOWN and the activity closes.
        RedManager.sCurRedPacket?.callback?.onEnd(EndStatus.STATUS_UNKNOWN)
        finish()
        LuckyCatConfigManager.getInstance().report("red_packet_show")
    }

    override fun onBackPressed() {
        // back key is ignored
    }

    /**
     * Wires the retain overlay that showRetainDialog reveals. Abandon and the close button both
     * end with STATUS_USER_CANCEL but log different events. Continue reports an "open" click and
     * then runs the same claim flow as the main open button.
     */
    private fun setupRetainButtons() {
        findViewById<TextView>(R.id.alralin_tv_retain_tag)?.let {
            var text = mModel.retainText
            // Fallback text built from maxAmount, e.g. maxAmount 5 gives "最高5元，领取即到账".
            if (text.isEmpty()) {
                text = "最高${mModel.maxAmount}元，领取即到账"
            }
            it.text = text
        }
        findViewById<TextView>(R.id.alralin_abandon_tv)?.setOnClickListener {
            LuckyCatConfigManager.getInstance().sendAppLogEvent(
                "new_user_task_retain_popup_click",
                JSONObject().apply {
                    put("tab", "close")
                    put("path", if (RedManager.sCurRedPacket?.isCoin == true) "coin" else "app")

                }
            )
            finish()
            RedManager.sCurRedPacket?.callback?.onCloseClick(DialogType.RED_PACKET)
            RedManager.sCurRedPacket?.callback?.onDismiss(DialogType.RED_PACKET)
            RedManager.sCurRedPacket?.callback?.onEnd(EndStatus.STATUS_USER_CANCEL)
        }
        // Mirrors openView's handler in showDialog, so both entry points reach handleOpenClick the
        // same way.
        findViewById<TextView>(R.id.alralin_continue_tv)?.let {
            it.setOnClickListener {
                LuckyCatConfigManager.getInstance().sendAppLogEvent(
                    "new_user_task_retain_popup_click",
                    JSONObject().apply {
                        put("tab", "continue")
                        put("path", if (RedManager.sCurRedPacket?.isCoin == true) "coin" else "app")
                    }
                )
                RedManager.sCurRedPacket?.callback?.onClick(DialogType.RED_PACKET, "open")
                handleOpenClick()
            }
        }
        findViewById<Button>(R.id.alralin_close_btn)?.let {
            it.setOnClickListener {
                LuckyCatConfigManager.getInstance().sendAppLogEvent(
                    "new_user_task_retain_popup_close_click",
                    JSONObject().apply {
                        put("path", if (RedManager.sCurRedPacket?.isCoin == true) "coin" else "app")
                    }
                )
                finish()
                RedManager.sCurRedPacket?.callback?.onCloseClick(DialogType.RED_PACKET)
                RedManager.sCurRedPacket?.callback?.onDismiss(DialogType.RED_PACKET)
                RedManager.sCurRedPacket?.callback?.onEnd(EndStatus.STATUS_USER_CANCEL)
            }
        }
    }

    private fun showRetainDialog() {
        // The !! calls require the layout to contain R.id.retain_dialog. The overlay starts at 0.2
        // alpha and fades to fully opaque over 150 ms.
        findViewById<RelativeLayout>(R.id.retain_dialog)!!.alpha = 0.2f
        findViewById<RelativeLayout>(R.id.retain_dialog)!!.visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.retain_dialog)!!.animate()
            .alpha(1f)
            .setDuration(150)
            .start()
    }

    /**
     * Shows loading on both the packet view and the retain overlay. It then clears the listeners
     * of open, close, continue, abandon and the close button, so a second tap cannot send a second
     * request or close the screen mid-request. None of these listeners are set again here; each
     * later path finishes the activity.
     */
    private fun handleOpenClick() {
        dialog?.showLoading(true)
        // The label is emptied so the progress bar shows in its place.
        findViewById<TextView>(R.id.alralin_continue_tv)?.text = ""
        findViewById<ProgressBar>(R.id.alralin_dialog_retain_open_loading)?.visibility = View.VISIBLE

        dialog?.apply {
            openView?.setOnClickListener(null)
            closeView?.setOnClickListener(null)
        }

        findViewById<TextView>(R.id.alralin_continue_tv)?.setOnClickListener(null)

        findViewById<TextView>(R.id.alralin_abandon_tv)?.setOnClickListener(null)

        findViewById<Button>(R.id.alralin_close_btn)?.setOnClickListener(null)

        RedManager.sCurRedPacket?.callback?.onOpenClick()
        LuckyCatConfigManager.getInstance().sendAppLogEvent("new_user_task_click",
            JSONObject().apply {
                put("path", if (RedManager.sCurRedPacket?.isCoin == true) "coin" else "app")
            }
        )

        // Login is asked for only when the user is logged out and the model requires it. A
        // logged-in user goes straight to requestReward whatever needLogin says. A failed login
        // ends the flow with STATUS_NOT_LOGIN.
        if (!LuckyCatConfigManager.getInstance().isLogin && mModel.needLogin) {
            LuckyCatConfigManager.getInstance().login(
                this, "", "", object : ILoginCallback {
                    override fun loginSuccess() {
                        requestReward()
                    }

                    override fun loginFailed(errCode: Int, errMsg: String?) {
                        finish()
                        RedManager.sCurRedPacket?.callback?.onDismiss(DialogType.RED_PACKET)
                        RedManager.sCurRedPacket?.callback?.onEnd(EndStatus.STATUS_NOT_LOGIN)
                    }
                }
            )
        } else {
            requestReward()
        }
    }

    /**
     * Sends the reward request through sCurRedPacket.rewardRequest. The "alralin_luckycat_source"
     * header is set to "1" only for coin packets, the same header rule used for marking messages
     * read and for auto withdrawal.
     */
    fun requestReward() {
        RedManager.sCurRedPacket?.rewardRequest?.request(
            mutableMapOf<String, String>().apply {
                if (RedManager.sCurRedPacket?.isCoin == true) {
                    put("alralin_luckycat_source", "1")
                }
            }, object : RewardCallback<DoneInfo> {
                // A null result is routed to onError(-1, ""). A non-null result is stored on
                // logInfo.doneInfo before logRedDoneResult is called.
                override fun onSuccess(result: DoneInfo?, data: CurrentRewardData?) {
                    Logger.d(RedManager.TAG, "done result: $result")
                    result?.apply {
                        RedManager.sCurRedPacket?.logInfo?.doneInfo = this
                        RedPacketLogHelper.logRedDoneResult()
                        // The wallet update is anchored to openView. If no IWalletService is
                        // registered, this step is only logged. The animation-end callback only
                        // logs.
                        dialog?.openView?.let { view ->
                            ServiceManager.getInstance().getService(IWalletService::class.java)?.apply {
                                notifyUpdateWallet(CurrentRewardData(result.goldAmount, result.amount), view, null,
                                    object : WalletAnimCallback {
                                    override fun onAnimEnd() {
                                        Logger.d(TAG, "onAnimEnd")
                                    }

                                })
                            } ?: Logger.d(TAG, "IWalletService not exist, just finish.")
                        }
                        val kind = result.rewardKind
                        // Results that are not withdrawable always go to the done dialog.
                        // Withdrawable NORMAL, DOUBLE and SPECIAL kinds also go there, while AUTO
                        // tries a withdrawal first.
                        if (DoneInfoHelper.isWithdrawable(result)) {
                            // 可提现
                            when (kind) {
                                RedPacketType.NORMAL,
                                RedPacketType.DOUBLE,
                                RedPacketType.SPECIAL -> showDoneDialog(result)

                                // 自动提现
                                RedPacketType.AUTO -> {
                                    // Inside result.apply, cashAmount and cashTaskKey are read
                                    // from the DoneInfo. The withdrawal is tagged
                                    // "RED_PACKET_AUTO" and given this activity as its context.
                                    RedManager.sCurRedPacket?.logInfo?.autoWithdraw = true
                                    RedPacketLogHelper.logAutoWithdrawStart()
                                    Logger.d(RedManager.TAG, "auto")
                                    RedManager.sCurRedPacket?.withdrawStarter?.start(
                                        WithdrawRequest(
                                            this@RedPacketDialogActivity,
                                            WithdrawType.WX,
                                            cashAmount,
                                            cashTaskKey,
                                            mutableMapOf<String, String>().apply {
                                                if (RedManager.sCurRedPacket?.isCoin == true) {
                                                    put("alralin_luckycat_source", "1")
                                                }
                                            },
                                            "RED_PACKET_AUTO"
                                        ),
                                        null,
                                        object : WithdrawCallback {
                                            override fun onSuccess(resp: WithdrawResp) {
                                                Logger.d(RedManager.TAG, "auto end success $resp")
                                                // Success logs end code 0 and shows the withdraw
                                                // result screen, with the withdraw type derived from
                                                // cashTaskKey by MoneyFormatter.
                                                RedPacketLogHelper.logAutoWithdrawEnd(0)
                                                RedManager.sCurRedPacket?.logInfo?.autoWithdrawSuccess = true
                                                showWithdrawResult(
                                                    cashAmount,
                                                    MoneyFormatter.toWithdrawType(cashTaskKey)
                                                )
                                            }

                                            override fun onFailure(code: Int, msg: String) {
                                                Logger.d(RedManager.TAG, "auto end fail code:$code msg:$msg")
                                                RedPacketLogHelper.logAutoWithdrawEnd(code)
                                                // A failed or cancelled auto withdrawal falls back
                                                // to the done dialog, so the reward is still shown.
                                                showDoneDialog(result)
                                            }

                                            override fun onCancel() {
                                                showDoneDialog(result)
                                            }

                                        }
                                    )
                                }
                            }
                        } else {
                            // 不可提现
                            showDoneDialog(result)
                        }

                    } ?: onError(-1, "")
                }

                // Handles both request errors and the null-result case (code -1). It logs, closes,
                // and ends the flow with STATUS_REWARD_FAIL.
                override fun onError(code: Int, msg: String) {
                    RedPacketLogHelper.logRedDoneResult()
                    finish()
                    RedManager.sCurRedPacket?.callback?.onDismiss(DialogType.RED_PACKET)
                    RedManager.sCurRedPacket?.callback?.onEnd(EndStatus.STATUS_REWARD_FAIL)
                }
            }
        )
    }

    /**
     * The next activity is started from the app context held by LuckyCatConfigManager, not from
     * this activity, which has already been told to finish.
     */
    private fun showWithdrawResult(amount: Int, type: WithdrawType) {
        finish()
        RedManager.sCurRedPacket?.callback?.onDismiss(DialogType.RED_PACKET)
        WithDrawResultDialogActivity.startActivity(
            LuckyCatConfigManager.getInstance().appContext,
            amount,
            type
        )
        Logger.d(RedManager.TAG, "withdraw dialog show")
    }

    /**
     * Closes this popup and opens the done screen with the DoneInfo. is_success is 1 only when
     * result.status is 0; for example, status 2 logs 0.
     */
    private fun showDoneDialog(result: DoneInfo) {
        finish()
        RedManager.sCurRedPacket?.callback?.onDismiss(DialogType.RED_PACKET)
        RedPacketDoneDialogActivity.startActivity(
            LuckyCatConfigManager.getInstance().appContext,
            result
        )
        Logger.d(RedManager.TAG, "done dialog show")
        LuckyCatConfigManager.getInstance().sendAppLogEvent("new_user_task_success_show",
            JSONObject().apply {
                put("path", if (RedManager.sCurRedPacket?.isCoin == true) "coin" else "app")
                put("is_success", if (result.status == 0) 1 else 0)
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()

        // Stops the packet view's animations when the activity is destroyed.
        dialog?.stopAnimations()
    }

    override fun onPause() {
        super.onPause()

        // runCatching keeps a failure in release from propagating out of onPause. The sound is not
        // prepared again when the activity resumes.
        runCatching {
            player?.release()
        }
    }

    /**
     * Builds the packet view, binds the model, wires close and open, binds the retain overlay and
     * prepares the sound. It then marks the message read, logs the show event, and schedules the
     * sound start.
     */
    fun showDialog(model: PopupInfo) {

        dialog = RedPacketDialogFactory.createDialog(model, this)
        dialog?.also {
            // Index 0 places the packet view beneath the other children of R.id.root, so the
            // retain overlay draws on top of it.
            findViewById<FrameLayout>(R.id.root)?.addView(it.view, 0)

            it.bindModel(model)

            it.closeView?.apply {
                setOnClickListener { _ ->
                    LuckyCatConfigManager.getInstance().sendAppLogEvent("new_user_task_close_click",
                        JSONObject().apply {
                            put("path", if (RedManager.sCurRedPacket?.isCoin == true) "coin" else "app")
                        }
                    )
                    // With hasRetain, the view fades out and the retain overlay appears once the
                    // fade-out has finished. Without it, the close ends the flow with
                    // STATUS_USER_CANCEL.
                    if (this@RedPacketDialogActivity.mModel.hasRetain) {
                        it.fadeOut(object : RedPacketView.OnFadeOutListener {
                            override fun onFadeOutFinished() {
                                showRetainDialog()
                            }
                        })
                        LuckyCatConfigManager.getInstance().sendAppLogEvent(
                            "new_user_task_retain_popup_show",
                            JSONObject().apply {
                                put("path", if (RedManager.sCurRedPacket?.isCoin == true) "coin" else "app")
                            }
                        )
                    } else {
                        finish()
                        RedManager.sCurRedPacket?.callback?.onCloseClick(DialogType.RED_PACKET)
                        RedManager.sCurRedPacket?.callback?.onDismiss(DialogType.RED_PACKET)
                        RedManager.sCurRedPacket?.callback?.onEnd(EndStatus.STATUS_USER_CANCEL)
                    }
                }

                // A countdown runs only when dialogCloseType is nonzero. Its length is
                // dialogCloseCountDown, and the flag passed is true only when the type equals 1.
                if (SettingsManager.dialogCloseType != 0) {
                    this.startCountDown(
                        SettingsManager.dialogCloseCountDown,
                        SettingsManager.dialogCloseType == 1
                    )
                }
            }



            it.openView?.setOnClickListener {
                RedManager.sCurRedPacket?.callback?.onClick(DialogType.RED_PACKET, "open")
                handleOpenClick()
            }

            // 绑定挽留弹窗
            setupRetainButtons()

            prepareMusic()

            model.messageId.apply {
                // A blank messageId skips the read-mark call.
                if (this.isNotBlank()) {
                    val headers = mutableMapOf<String, String>().apply {
                        if (RedManager.sCurRedPacket?.isCoin == true) {
                            put("alralin_luckycat_source", "1")
                        }
                    }
                    RedPopupApi.markMessageRead(headers, this)
                }
            }
            LuckyCatConfigManager.getInstance().sendAppLogEvent("new_user_task_show",
                JSONObject().apply {
                    put("path", if (RedManager.sCurRedPacket?.isCoin == true) "coin" else "app")
                }
            )
            // Runs 250 ms after setup. It plays at once if preparation has finished; otherwise it
            // sets playWhenPrepared so the prepared listener starts playback.
            Handler(Looper.getMainLooper()).postDelayed({
                if (prepared) {
                    Logger.d(RedManager.TAG, "already prepared, start")
                    runCatching {
                        player?.start()
                    }
                } else {
                    Logger.d(RedManager.TAG, "not prepared, wait")
                    playWhenPrepared = true
                }
            }, 250)
        }
    }

    /**
     * Loads the mp3 from assets through an AssetFileDescriptor, which use() closes once
     * setDataSource returns. If the asset cannot be opened, the error is only logged. prepareAsync
     * then throws without a data source, runCatching swallows the throw, prepared stays false and
     * no sound plays.
     */
    private fun prepareMusic() {
        player = MediaPlayer().also {
            try {
                assets.openFd("alralin_luckycat_redpacket_show.mp3").use { fd ->
                    it.setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
                }
            } catch (e: Exception) {
                Logger.d(RedManager.TAG, "play red packet mp3 fail: ${e.message}")
                e.printStackTrace()
            }
            // The listener posts to the main looper, so prepared and playWhenPrepared change on
            // the same thread as the delayed start task. The flag is cleared before starting, so
            // this start happens once.
            it.setOnPreparedListener { player ->
                Handler(Looper.getMainLooper()).post {
                    Logger.d(RedManager.TAG, "music prepared")
                    prepared = true
                    if (playWhenPrepared) {
                        playWhenPrepared = false
                        Logger.d(RedManager.TAG, "play when prepared, start")
                        runCatching {
                            player?.start()
                        }
                    }
                }
            }
            runCatching {
                it.prepareAsync()
            }
        }
    }

    /**
     * Starts the popup with FLAG_ACTIVITY_NEW_TASK, so a context that is not an Activity, such as
     * the app context, can launch it. If startActivity throws anything, the callback still gets
     * STATUS_UNKNOWN as its end status.
     */
    companion object Launcher {

        fun startActivity(context: Context, model: PopupInfo) {
            try {
                context.startActivity(
                    Intent(
                        context,
                        RedPacketDialogActivity::class.java
                    ).also {
                        it.putExtra("model", model)
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                )
            } catch (e: Throwable) {
                RedManager.sCurRedPacket?.callback?.onEnd(EndStatus.STATUS_UNKNOWN)
            }
        }

        /**
         * Tag for this class's own log lines, such as the wallet-service and animation messages;
         * the other log lines use RedManager.TAG.
         */
        private const val TAG = "RedPacketDialogActivity"

    }
}
