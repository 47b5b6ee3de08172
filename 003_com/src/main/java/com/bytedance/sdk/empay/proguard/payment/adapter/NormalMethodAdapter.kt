/*
 * Feeds a RecyclerView of payment methods by forwarding count, view types, holder creation and
 * binding to a delegate that PaymentAdapterFactory builds from the context and type. Items enter
 * through setItems, go to the delegate, and then the whole list is redrawn. The listener is stored
 * here and handed to each BasePaymentMethodViewHolder when it is created, so setListener should
 * run before the list first lays out.
 */
package com.bytedance.sdk.empay.proguard.payment.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo
import com.android.ttcjpaysdk.integrated.counter.factory.PaymentAdapterFactory
import com.bytedance.sdk.empay.proguard.paymentmethod.BasePaymentMethodViewHolder
import com.bytedance.sdk.empay.proguard.holder.NormalTypeViewHolder as NormalMethodViewHolder
import com.alralin.empay.R

class NormalMethodAdapter(
    private val context: Context,
    private val type: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * May be null, and then the list reports zero items and view type 0.
     */
    private var delegate: PaymentItemAdapter? = PaymentAdapterFactory.createNormalMethodDelegate(context, type)
    private var listener: NormalMethodListener? = null

    override fun getItemCount(): Int {
        return delegate?.getCount() ?: 0
    }

    /**
     * Ids are the positions, so a row's id changes when items shift.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getItemViewType(position: Int): Int {
        return delegate?.getItemType(position) ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = delegate?.createViewHolder(parent, viewType)
        if (viewHolder is BasePaymentMethodViewHolder) {
            viewHolder.setPaymentListener(listener)
        }
        // Falls back to a plain normal-method holder when the delegate is null or returns nothing,
        // so this never returns null.
        return viewHolder ?: NormalMethodViewHolder(
            inflater.inflate(R.layout.cj_pay_item_method_normal_layout, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegate?.bindViewHolder(holder, position)
    }

    fun setItems(list: ArrayList<PaymentMethodInfo>) {
        delegate?.setItems(list)
        notifyDataSetChanged()
    }

    fun setListener(listener: NormalMethodListener?) {
        this.listener = listener
    }

    interface NormalMethodListener {
        fun onItemClick(info: PaymentMethodInfo)

        fun onItemSelected(info: PaymentMethodInfo)
    }
}
