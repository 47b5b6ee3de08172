/*
 * Picks the cashier title, preferring the cashier_title delivered by the settings center over the
 * caller's default.
 */
package com.bytedance.sdk.empay.proguard.cashier

import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager

/**
 * 收银台标题处理辅助类，提供统一的动态标题解析逻辑。
 */
class CashierTitleHelper {

    companion object {
        /**
         * 配置中心下发的收银台标题非空时返回该标题，否则返回 [defaultTitle]。
         */
        fun getTitle(defaultTitle: String?): String? {
            val cashierTitle = CJPaySettingsManager.getInstance().brandPromotion.cashier_title
            // An empty configured title falls back to defaultTitle, which may itself be null, so
            // the result can be null.
            return cashierTitle.takeIf { it.isNotEmpty() } ?: defaultTitle
        }
    }
}
