package com.android.ttcjpaysdk.integrated.counter

import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder

/**
 * The cashier's layout, from the checkout answer's cashdesk_show_conf.show_style: 0 half screen,
 * 1 full screen, 2 to 5 the dialog styles (2 popup, 3 compact popup, 4 popup with a secondary
 * method list, 5 popup whose confirm page covers the method list), 6 the new full screen. Without
 * a checkout answer the cashier is half screen.
 */
object CounterDeksModeUtils {
    const val STYLE_HALF_SCREEN = 0
    const val STYLE_FULL_SCREEN = 1
    const val STYLE_POPUP = 2
    const val STYLE_COMPACT_POPUP = 3
    const val STYLE_SECONDARY_LIST = 4
    const val STYLE_CONFIRM_OVERLAY = 5
    const val STYLE_NEW_FULL_SCREEN = 6

    @JvmStatic
    fun showStyle(): Int {
        return CashDeskHolder.checkoutResponseBean?.data?.cashdesk_show_conf?.show_style ?: STYLE_HALF_SCREEN
    }

    @JvmStatic
    fun isHalfScreenStyle(): Boolean = showStyle() == STYLE_HALF_SCREEN

    @JvmStatic
    fun isFullScreenStyle(): Boolean = showStyle() == STYLE_FULL_SCREEN

    @JvmStatic
    fun isPopupStyle(): Boolean = showStyle() == STYLE_POPUP

    @JvmStatic
    fun isCompactPopupStyle(): Boolean = showStyle() == STYLE_COMPACT_POPUP

    @JvmStatic
    fun isSecondaryListStyle(): Boolean = showStyle() == STYLE_SECONDARY_LIST

    @JvmStatic
    fun isConfirmOverlayStyle(): Boolean = showStyle() == STYLE_CONFIRM_OVERLAY

    @JvmStatic
    fun isNewFullScreenStyle(): Boolean = showStyle() == STYLE_NEW_FULL_SCREEN
}

/** The name CounterRequests reads the layout by. */
typealias CounterStyle = CounterDeksModeUtils
