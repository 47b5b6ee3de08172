package com.bytedance.sdk.empay.proguard.cashier

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager
import com.android.ttcjpaysdk.base.ui.widget.LoadingDialog

/**
 * Loading dialog 管理器
 */

object LoadingDialogManager {

    private var loadingDialog: LoadingDialog? = null

    /** 是否允许展示 Loading：无配置或配置中心 loading_time_out != 0 时为 true */
    private val timeoutEnabled: Boolean

    /**
     * Loading 超时计时器。
     *
     * 超时时长优先使用配置中心下发的 loading_time_out（单位：秒）；
     * 取不到或不在有效范围内时降级为默认值 15 秒。
     *
     * 超时后仅关闭仍在显示的 Loading。
     */
    private val timeoutTimer: CountDownTimer

    init {
        // A missing config or missing loading_time_out compares as null, which is not 0, so
        // loading stays enabled. Only an explicit 0 disables it.
        timeoutEnabled = CJPaySettingsManager.getInstance().loadingConfig?.loading_time_out != 0
        // Only positive values are used, e.g. 8 becomes 8000 ms. Zero, negative or missing values
        // fall back to 15000 ms.
        val configMs = CJPaySettingsManager.getInstance().loadingConfig?.loading_time_out?.toLong()
            ?.takeIf { it in 1..Int.MAX_VALUE }
            ?.times(1000L)     // 秒 -> 毫秒
        val timeoutMs = configMs ?: 15_000L
        // The interval equals the duration, so onTick does no real work and only onFinish matters.
        timeoutTimer = object : CountDownTimer(timeoutMs, timeoutMs) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                // Acts on whichever dialog is current when the timer finishes, which may not be
                // the one whose show started it.
                loadingDialog?.takeIf { it.isShowing() == true }?.let {
                    loadingDialog?.dismiss()
                    loadingDialog = null
                }
            }
        }
    }

    /**
     * 展示 Loading。
     *
     * 若已存在 Loading，旧实例会先被关闭再重新创建一个新实例。
     * 若配置中心关闭了 loading（loading_time_out == 0）则不展示。
     */
    fun showLoading(context: Context?) {
        // 仅 Activity 上下文可展示 Loading，Service/Application 上下文传入时直接忽略
        if (context == null || context !is Activity) {
            return
        }
        // 配置关闭 loading 时直接忽略，不展示 Loading
        if (!timeoutEnabled) {
            return
        }

        if (loadingDialog != null) {
            // 关闭已存在的 loading
            if (loadingDialog?.isShowing() == true) {
                loadingDialog?.dismiss()
            }
            loadingDialog = null
        }

        loadingDialog = LoadingDialog(context)
        loadingDialog?.show()
        // 启动超时计时器，超时后兜底关闭 Loading，防止 Loading 无限挂起
        timeoutTimer.start()
    }

    /**
     * 展示带文案的 Loading
     *
     * @param context Activity 上下文
     * @param content Loading 文案
     * @return true 表示 Loading 成功展示，false 表示展示失败或开关未开启
     */
    fun showLoadingWithText(context: Context?, content: String?): Boolean {
        // brandPromotion.show_new_loading 开关：仅在该开关开启时才展示新 Loading
        val showNewLoading =
            CJPaySettingsManager.getInstance().brandPromotion.show_new_loading
        if (!showNewLoading) {
            return false
        }
        // 仅 Activity 上下文可展示 Loading，Service/Application 上下文传入时直接忽略
        if (context == null || context !is Activity) {
            return false
        }
        // 配置关闭 loading 时直接忽略，不展示 Loading
        if (!timeoutEnabled) {
            return false
        }

        if (loadingDialog != null) {
            // 关闭已存在的 loading
            if (loadingDialog?.isShowing() == true) {
                loadingDialog?.dismiss()
            }
            loadingDialog = null
        }

        loadingDialog = LoadingDialog(context)
        loadingDialog?.showWithText(content)
        timeoutTimer.start()
        // Reports the dialog's own success flag after showWithText, not merely that a dialog was
        // created.
        return loadingDialog?.isShowSuccess() == true
    }

    /**
     * 关闭 Loading
     */
    fun dismissLoading() {
        // Cancel first so a pending timeout cannot fire after this dismissal.
        timeoutTimer.cancel()

        loadingDialog?.dismiss()
        loadingDialog = null
    }
}
