/*
 * Holds the wallet's bound cards and its add-card entry as the server sends them. cards lists each
 * Card, and a card whose status is "1" is usable. The other fields and promotion_info describe the
 * add-card row and the vouchers offered for binding a new card.
 */
package com.android.ttcjpaysdk.integrated.counter.data

import com.android.ttcjpaysdk.base.json.CJPayObject
import com.android.ttcjpaysdk.base.ui.data.VoucherInfo
import java.io.Serializable

/**
 * The bound cards and the add-card entry of the wallet.
 */
class QuickPay : CJPayObject, Serializable {
    @JvmField
    var cards: ArrayList<Card> = ArrayList()
    @JvmField
    var enable_bind_card: String = ""
    @JvmField
    var is_hide_cards: Boolean = false
    @JvmField
    var icon_url: String = ""
    @JvmField
    var title: String = ""
    @JvmField
    var sub_title: String = ""
    @JvmField
    var mark: String = ""
    @JvmField
    var discount_bind_card_msg: String = ""
    @JvmField
    var promotion_info: PromotionInfo = PromotionInfo()

    /**
     * The vouchers offered for binding a new card.
     */
    class PromotionInfo : CJPayObject, Serializable {
        @JvmField
        var card_label: String = ""
        @JvmField
        var card_banner: String = ""
        @JvmField
        var card_banner_button_label: String = ""
        // Like plat_voucher_info, a VoucherInfo whose empty vouchers_label means no voucher is
        // shown.
        @JvmField
        var voucher_info: VoucherInfo = VoucherInfo()
        @JvmField
        var plat_voucher_info: VoucherInfo = VoucherInfo()
    }
}
