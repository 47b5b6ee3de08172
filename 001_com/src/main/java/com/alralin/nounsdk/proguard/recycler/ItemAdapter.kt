/*
 * Backs a RecyclerView with data objects, each paired with an item view that the factory builds
 * from it; data the factory returns null for is dropped. datas and viewTypes are parallel lists of
 * equal length. They are filled at construction and by insertItems, and are emptied together by
 * clearItems. The view type doubles as the layout to inflate, and binding wires click handlers
 * that read the data at the holder's current position. Changes reach the optional
 * DataChangeListener before the lists change, and reach the RecyclerView after.
 */
package com.alralin.nounsdk.proguard.recycler

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alralin.nounsdk.proguard.adapter.ItemView2
import com.alralin.nounsdk.proguard.adapter.ItemViewFactory2
import com.alralin.nounsdk.proguard.adapter.ItemViewHolder
import com.alralin.nounsdk.proguard.adapter.ItemViewList
import com.alralin.nounsdk.proguard.click.ClickListener

internal open class ItemAdapter @JvmOverloads constructor(mItemViewFactory: ItemViewFactory2, list: List<Any>? = null) : RecyclerView.Adapter<ItemViewHolder>() {

    private val viewFactory: ItemViewFactory2 = mItemViewFactory
    private var dataChangeListener: DataChangeListener? = null
    private var itemListener: ItemEventListener? =null

    interface ItemEventListener{
        fun onItemClicked(view:View?, data: Any?, holder: ItemViewHolder?, position:Int)
        fun onItemLongClicked(view:View?, data: Any?, holder: ItemViewHolder?, position:Int):Boolean
    }

    interface DataChangeListener {
        fun onItemRangeInserted(positionStart: Int, itemCount: Int)

        fun onItemRangeRemoved(positionStart: Int, itemCount: Int)
    }

    fun setItemListener(listener: ItemEventListener?) {
        itemListener = listener
    }

    companion object

    private val datas: MutableList<Any>
    private val viewTypes: ItemViewList

    init {
        val pair = buildItemPair(list)
        datas = pair.first.toMutableList()
        viewTypes = ItemViewList(pair.second)
    }

    protected fun onItemClick(view: View?, data: Any?, holder: ItemViewHolder?, position: Int) {}
    /**
     * Returns false, so a long click falls through to isRecyclable unless itemListener consumed
     * it.
     */
    protected fun onItemLongClick(
        view: View?,
        data: Any?,
        holder: ItemViewHolder?,
        position: Int
    ): Boolean {
        return false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // viewType is inflated directly as a layout resource id, since getItemViewType returns the
        // item view's viewType.
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)

        // Only the first item view with a matching type gets onAttached; with no match the holder
        // is still returned.
        for (item in viewTypes.getItems()) {
            if (item.viewType == viewType) {
                item.onAttached(view)
                break
            }
        }

        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Delegates with an empty payload list, so full and partial binds share one path.
        onBindViewHolder(holder, position, listOf())
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, payloads: List<Any>) {
        val item = viewTypes.get(position)

        // user add listener
        bindItemListeners(holder, item, position)
        holder.bind(item, position, payloads)
    }

    protected fun bindItemListeners(holder: ItemViewHolder?, itemView: ItemView2<Any>, pos: Int) {
        if (holder == null) {
            return
        }

        holder.itemView.setOnClickListener(object : ClickListener() {
            override fun onViewClick(v: View?) {
                // The position is read at click time rather than using pos, because items may have
                // shifted since binding; it is -1 when the holder is detached, hence the range
                // check.
                val position = holder.adapterPosition
                if (position >= datas.size || position < 0) {
                    return
                }
                val data = datas[position]
                itemListener?.onItemClicked(v, data, holder, position)
                this@ItemAdapter.onItemClick(v, data, holder, position)
                // Runs after both click handlers, with the position current at click time.
                itemView.onBindPosition(holder, position)
            }
        })

        holder.itemView.setOnLongClickListener { v ->
            val position = holder.adapterPosition
            if (position >= datas.size || position < 0) {
                return@setOnLongClickListener false
            }
            val data = datas[position]
            // The || chain stops at the first true: the listener, then the hook, then
            // isRecyclable, so the later ones run only if earlier ones return false.
            val skipItemClick = itemListener?.onItemLongClicked(v, data, holder, position) == true
            skipItemClick || this@ItemAdapter.onItemLongClick(v, data, holder, position) || itemView.isRecyclable(holder, position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return viewTypes.get(position).viewType
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onViewRecycled(holder: ItemViewHolder) {
        super.onViewRecycled(holder)
        holder.unbind()
    }

    /**
     * Appending at datas.size is a valid index for insertItems.
     */
    fun addItems(list: List<Any>?): Int {
        return insertItems(datas.size, list)
    }

    fun insertItems(startIndex: Int, list: List<Any>?): Int {
        // startIndex equal to size is allowed and appends; anything outside 0..size returns -1
        // with no change.
        if (startIndex < 0 || startIndex > datas.size) {
            return -1
        }

        if (list == null || list.isEmpty()) {
            return 0
        }
        val pair = buildItemPair(list)
        // Counts come from the filtered lists: for 3 inputs where the factory rejects one, 2 is
        // reported, inserted and returned.
        dataChangeListener?.onItemRangeInserted(startIndex, pair.second.size)
        datas.addAll(startIndex, pair.first)
        viewTypes.addAllAt(startIndex, pair.second)

        notifyItemRangeInserted(startIndex, pair.second.size)
        return pair.first.size
    }

    fun clearItems() {
        // Size is captured before clearing so the listener and the RecyclerView both receive the
        // removed count.
        val size = datas.size
        dataChangeListener?.onItemRangeRemoved(0, size)
        datas.clear()
        viewTypes.clear()

        notifyItemRangeRemoved(0, size)
    }

    /**
     * Index i of both returned lists belongs to the same item; null input yields two empty lists.
     */
    private fun buildItemPair(list: List<Any>?): Pair<MutableList<Any>, MutableList<ItemView2<Any>>> {
        if (list == null) {
            return Pair(mutableListOf(), mutableListOf())
        }
        val validDatas = mutableListOf<Any>()
        val validItemViews = mutableListOf<ItemView2<Any>>()

        // only data for which the factory provides an item view is kept
        for (data in list) {
            val itemView = viewFactory.createItemView(data) ?: continue
            validDatas.add(data)
            validItemViews.add(itemView)
        }

        return Pair(validDatas, validItemViews)
    }
}
