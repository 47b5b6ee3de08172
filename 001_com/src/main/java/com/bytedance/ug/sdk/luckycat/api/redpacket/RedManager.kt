/*
 * Controls a single red packet dialog flow at a time. Three entry points (init's delayed
 * auto-show, tryShowRedPacket and tryShowRedpacketByJs) each build a RedPacketLogInfo, log the
 * start, and then pass through checkDuplicated. The flag mHadShownRed and the current flow
 * sCurRedPacket are shared state. Only the first caller gets a RedPacketInfo that is shown; later
 * callers are refused. The state is reset only when WrapperCallback.onEnd runs, and
 * WrapperCallback also logs each dialog event before forwarding it to the caller's callback.
 */
package com.bytedance.ug.sdk.luckycat.api.redpacket

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.ad.AdLoader
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.alralin.nounsdk.proguard.redpacket.RedPacketInfo
import com.alralin.nounsdk.proguard.redpacketlog.EnterFrom
import com.alralin.nounsdk.proguard.redpacketlog.RedPacketLogHelper
import com.alralin.nounsdk.proguard.redpacketlog.RedPacketLogInfo
import com.alralin.nounsdk.proguard.repository.RedPacketRepository
import com.alralin.nounsdk.proguard.repository.RedPacketRepositoryImpl
import com.alralin.nounsdk.proguard.withdraw.WithdrawStarter

object RedManager {
    val TAG = "RedManager"

    // 标识是否已经展示过了
    private var mHadShownRed = false
    /**
     * Bound to the main looper, so the delayed auto-show from init runs on the UI thread.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Assigned just before show() and cleared in WrapperCallback.onEnd, so it is non-null only
     * while a flow is running.
     */
    public var sCurRedPacket: RedPacketInfo? = null

    /**
     * 红包初始化
     */
    public fun init(config: IRedPacketConfig?) {
        // With a null config, or autoShowRedPacket false, nothing is scheduled; the other entry
        // points still work.
        if (config != null && config.autoShowRedPacket()) {
            // Runs after 200 ms. It uses the config manager's red packet config as the callback
            // and sets isSdkInit to true, so the flow is logged as SDK_INIT.
            mHandler.postDelayed(
                {
                    tryShowRedPacket(
                        LuckyCatConfigManager.getInstance().appContext,
                        LuckyCatConfigManager.getInstance().getRedPacketConfig(),
                        true
                    )
                }, 200
            )
        }
    }

    /**
     * 尝试展示开屏红包
     *
     * @param callback 可选
     */
    internal fun tryShowRedPacket(
        context: Context,
        callback: IRedCallback?,
        isSdkInit: Boolean = false,
        redPacketRepository: RedPacketRepository = RedPacketRepositoryImpl(),
        withdrawService: WithdrawStarter = ServiceManager.getInstance()
            .getService(WithdrawStarter::class.java),
        excitingAdService: AdLoader = ServiceManager.getInstance()
            .getService(AdLoader::class.java),
    ) {
        Logger.d(TAG, "tryShowRedPacket")

        //初始化LogInfo和log报表
        val logInfo = RedPacketLogInfo(
            if (isSdkInit) {
                EnterFrom.SDK_INIT
            } else {
                EnterFrom.DEV_API
            }
        )

        RedPacketLogHelper
            .logStart(
                if (isSdkInit) {
                    EnterFrom.SDK_INIT.name
                } else {
                    EnterFrom.DEV_API.name
                }
            )

        // checkDuplicated tests and sets the flag in one step. For example, if this is called
        // again before onEnd, the second caller gets STATUS_SHOWING at once. That call goes
        // straight to the raw callback and skips WrapperCallback, so logEnd does not run and the
        // running flow's state stays untouched.
        if (!checkDuplicated()) {
            sCurRedPacket =
                RedPacketInfo(
                    context,
                    false,
                    WrapperCallback(callback),
                    logInfo,
                    redPacketRepository,
                    withdrawService,
                    excitingAdService
                )
            // The callback is wrapped so that dialog logging and the final state reset happen
            // however the flow ends.
            sCurRedPacket!!.show()
        } else {
            callback?.onEnd(EndStatus.STATUS_SHOWING)
        }
    }

    fun tryShowRedpacketByJs(readKey: String, callback: IRedCallback?) {
        Logger.d(TAG, "tryShowRedpacketByJs")

        //初始化LogInfo和log报表
        val logInfo = RedPacketLogInfo(EnterFrom.JSB_FORCE)
        RedPacketLogHelper
            .logStart(EnterFrom.JSB_FORCE.name)

        if (!checkDuplicated()) {
            // The JS path passes true as the second argument and hands readKey to show, unlike
            // tryShowRedPacket.
            sCurRedPacket =
                RedPacketInfo(
                    LuckyCatConfigManager.getInstance().appContext,
                    true,
                    WrapperCallback(callback),
                    logInfo,
                    RedPacketRepositoryImpl()
                )
            sCurRedPacket!!.show(readKey)
        } else {
            callback?.onEnd(EndStatus.STATUS_SHOWING)
        }
    }

    //是否禁止展示了
    private fun checkDuplicated(): Boolean {
        Logger.d(TAG, "tryShowRed")
        if (mHadShownRed) {
            Logger.d(TAG, "had shown, skip")
            return true
        }
        mHadShownRed = true
        return false
    }

    /**
     * Decorates the caller's callback: it logs the matching RedPacketLogHelper event for each
     * dialog type, then forwards the call. It also owns the end-of-flow cleanup.
     */
    class WrapperCallback internal constructor(callback: IRedCallback?) :
        IRedCallback {
        val callback: IRedCallback?
        override fun onShow(type: DialogType) {
            when (type) {
                DialogType.RED_PACKET -> RedPacketLogHelper
                    .logRedPacketShow()
                DialogType.RED_DONE -> RedPacketLogHelper
                    .logRedDoneDialogShow()
                DialogType.WITHDRAW -> RedPacketLogHelper
                    .logWithdrawDialogShow()
                DialogType.RED_AGAIN_RESULT -> RedPacketLogHelper
                    .logRedResultDialogShow()
            }
            callback?.onShow(type)
        }

        override fun onDismiss(type: DialogType) {
            callback?.onDismiss(type)
        }

        /**
         * Only clicks on RED_DONE are logged, together with their action string; clicks on other
         * types are only forwarded.
         */
        override fun onClick(type: DialogType, action: String) {
            when (type) {
                DialogType.RED_DONE -> RedPacketLogHelper
                    .logRedDoneDialogClick(action)
                else -> {
                }
            }
            callback?.onClick(type, action)
        }

        /**
         * Closing RED_AGAIN_RESULT falls to else, so it is forwarded without a log.
         */
        override fun onCloseClick(type: DialogType) {
            when (type) {
                DialogType.RED_PACKET -> RedPacketLogHelper
                    .logRedPacketClose()
                DialogType.RED_DONE -> RedPacketLogHelper
                    .logRedDoneDialogClose()
                DialogType.WITHDRAW -> RedPacketLogHelper
                    .logWithdrawDialogClose()
                else -> {
                }
            }
            callback?.onCloseClick(type)
        }

        override fun onOpenClick() {
            RedPacketLogHelper.logRedPacketOpen()
            callback?.onOpenClick()
        }

        /**
         * The caller is notified before logEnd and before the reset, so during onEnd sCurRedPacket
         * still holds the finished flow. Clearing the flag afterwards lets the next try show
         * again.
         */
        override fun onEnd(status: EndStatus) {
            callback?.onEnd(status)
            RedPacketLogHelper.logEnd(status)
            mHadShownRed = false
            sCurRedPacket = null
        }

        init {
            this.callback = callback
        }
    }
}
