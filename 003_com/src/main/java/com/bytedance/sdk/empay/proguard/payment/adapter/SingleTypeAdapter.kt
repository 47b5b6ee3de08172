/*
 * Drives a RecyclerView of payment methods through a PaymentAdapterBase delegate built by
 * PaymentAdapterFactory, passing count, view types, holder creation and binding straight to it.
 * The expanded, minimized and loading flags live in the companion object, so every instance shares
 * them, and each mutator sets one flag and then redraws the whole list. The three listeners reach
 * each BasePaymentMethodViewHolder only when it is created, so they should be set before the first
 * layout; holders made earlier keep what they were given.
 */
package com.bytedance.sdk.empay.proguard.payment.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo
import com.android.ttcjpaysdk.integrated.counter.factory.PaymentAdapterFactory
import com.bytedance.sdk.empay.proguard.paymentmethod.BasePaymentMethodViewHolder
import com.bytedance.sdk.empay.proguard.holder.SingleTypeViewHolder as SingleTypeMethodViewHolder
import com.alralin.empay.R

class SingleTypeAdapter(
    private val context: Context?,
    private val type: Int,
    private var showCount: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Can be read from outside, but only expand/collapse and minimize/restore change these two
         * flags.
         */
        @Volatile
        var isExpanded: Boolean = false
            private set

        var isMinimized: Boolean = false
            private set

        private var isLoading: Boolean = false

        private var isDirty: Boolean = false

        /** A pay request of the list is running: every row shows its spinner instead of the arrow. */
        @JvmStatic
        fun isPaymentLoading(): Boolean = isLoading

        /** The card-discount request is running: the discount button shows its spinner. */
        @JvmStatic
        fun isDiscountLoading(): Boolean = isDirty
    }

    private var delegate: PaymentAdapterBase? = null
    private val inflater: LayoutInflater
    private var methodListener: ItemActionListener? = null
    private var extraListener: ExtraListener? = null
    private var selectListener: SelectListener? = null

    interface ItemActionListener {
        fun onItemClick(info: PaymentMethodInfo)

        fun onItemSelected(info: PaymentMethodInfo)

        fun onItemRemoved(info: PaymentMethodInfo)
    }

    interface ExtraListener

    interface SelectListener

    init {
        delegate = PaymentAdapterFactory.createSingleTypeDelegate(context, type)
        // The constructor's showCount reaches the delegate once, here; it is not sent again
        // afterwards.
        delegate?.setShowCount(showCount)
        // Creating any instance clears both shared flags, and this affects every other live
        // SingleTypeAdapter as well.
        isLoading = false
        isDirty = false
        inflater = LayoutInflater.from(context)
    }

    fun setMethodListener(listener: ItemActionListener?) {
        methodListener = listener
    }

    fun setExtraListener(listener: ExtraListener?) {
        extraListener = listener
    }

    fun setSelectListener(listener: SelectListener?) {
        selectListener = listener
    }

    override fun getItemCount(): Int {
        return delegate?.getCount() ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        return delegate?.getItemType(position) ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = delegate?.createViewHolder(parent, viewType)
        if (viewHolder is BasePaymentMethodViewHolder) {
            // The pairing is not by name: methodListener goes to the select slot, extraListener to
            // the action slot and selectListener to the expand slot.
            viewHolder.setSelectListener(methodListener)
            viewHolder.setActionListener(extraListener)
            viewHolder.setExpandListener(selectListener)
        }
        // Fallback holder used when the delegate is null or returns nothing.
        return viewHolder ?: SingleTypeMethodViewHolder(
            inflater.inflate(R.layout.cj_pay_item_confirm_single_type_layout, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegate?.bindViewHolder(holder, position)
    }

    fun setItems(list: ArrayList<PaymentMethodInfo>) {
        delegate?.setItems(list)
        notifyDataSetChanged()
    }

    /**
     * This and the other state mutators call notifyDataSetChanged, so they should run on the main
     * thread, and every visible row is rebound.
     */
    fun expand() {
        isExpanded = true
        notifyDataSetChanged()
    }

    fun collapse() {
        isExpanded = false
        notifyDataSetChanged()
    }

    fun minimize() {
        isMinimized = true
        notifyDataSetChanged()
    }

    fun restore() {
        isMinimized = false
        notifyDataSetChanged()
    }

    fun resetLoading() {
        isLoading = false
        notifyDataSetChanged()
    }

    fun clearDirty() {
        isDirty = false
        notifyDataSetChanged()
    }
}
