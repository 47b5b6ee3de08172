/*
 * Shows an "add card" row. It reuses PaymentMethodViewHolder2's binding, but sets a local drawable
 * instead of a remote icon and sends every click to onItemSelected, whatever the payment type.
 */
package com.bytedance.sdk.empay.proguard.paymentmethod

import android.view.View
import android.widget.ImageView

import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo
import com.alralin.empay.R

open class AddCardViewHolder(itemView: View) : PaymentMethodViewHolder2(itemView) {
    override fun bind(info: PaymentMethodInfo) {
        super.bind(info)
    }

    /**
     * isAvailable is passed as hideMask, so an available row hides the mask and an unavailable one
     * shows it.
     */
    override fun loadIcon(info: PaymentMethodInfo) {
        setAddCardIcon(0, getIconView(), getIconMaskView(), isAvailable(info))
    }

    /**
     * The parent's updateStyle attaches this listener only to available rows, so unavailable
     * add-card rows still ignore taps.
     */
    override fun createClickListener(paymentMethodInfo: PaymentMethodInfo): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(v: View?) {
                getPaymentListener()?.onItemSelected(paymentMethodInfo)

            }
        }
    }

    private fun setAddCardIcon(
        style: Int,
        iconView: ImageView?,
        iconMaskView: ImageView?,
        hideMask: Boolean
    ) {
        // Returns silently if either view is null. Every style value sets the same drawable.
        if (iconView == null || iconMaskView == null) return
        when (style) {
            0 -> iconView.setImageResource(R.drawable.cj_pay_icon_add_new_style)
            else -> iconView.setImageResource(R.drawable.cj_pay_icon_add_new_style)
        }
        if (hideMask) {
            iconMaskView.visibility = View.GONE
        } else {
            iconMaskView.visibility = View.VISIBLE
        }
    }
}
