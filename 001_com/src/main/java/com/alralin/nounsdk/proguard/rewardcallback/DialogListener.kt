package com.alralin.nounsdk.proguard.rewardcallback

/**
 * 描述: 签到Dialog 监听
 */
interface DialogListener {
    /**
     * Receives the dialog being shown; onClose gets no arguments.
     */
    fun onShow(dialog: RewardDialog)
    fun onClose()
}
