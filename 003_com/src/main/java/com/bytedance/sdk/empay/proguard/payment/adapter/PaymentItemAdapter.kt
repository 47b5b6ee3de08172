/*
 * Base for the delegate that NormalMethodAdapter forwards to: subclasses give count, view types,
 * holders and binding over mList. setItems empties and refills that same list object, so an empty
 * argument leaves mList empty.
 */
package com.bytedance.sdk.empay.proguard.payment.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo

abstract class PaymentItemAdapter(context: Context?) {
    val mList = arrayListOf<PaymentMethodInfo>()
    val mInflater: LayoutInflater = LayoutInflater.from(context)

    abstract fun getCount(): Int

    abstract fun getItemType(index: Int): Int

    abstract fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    abstract fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int)

    open fun setItems(list: ArrayList<PaymentMethodInfo>) {
        mList.clear()
        mList.addAll(list)
    }
}
