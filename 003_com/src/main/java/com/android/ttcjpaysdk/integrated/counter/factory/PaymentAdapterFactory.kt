package com.android.ttcjpaysdk.integrated.counter.factory

import android.content.Context
import com.bytedance.sdk.empay.proguard.adapter.PaymentConfirmAdapter
import com.bytedance.sdk.empay.proguard.adapter.PaymentMethodAdapter
import com.bytedance.sdk.empay.proguard.payment.adapter.PaymentAdapterBase
import com.bytedance.sdk.empay.proguard.payment.adapter.PaymentItemAdapter

/**
 * The row builders of the cashier's method lists: the method page's list (cards, new card) and the
 * confirm page's list (grouped card rows, single rows). Every list type of the cashier uses the
 * same rows.
 */
object PaymentAdapterFactory {

    @JvmStatic
    fun createNormalMethodDelegate(context: Context?, type: Int): PaymentItemAdapter = PaymentMethodAdapter(context)

    @JvmStatic
    fun createSingleTypeDelegate(context: Context?, type: Int): PaymentAdapterBase = PaymentConfirmAdapter(context)
}
