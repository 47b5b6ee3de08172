/*
 * Renders one entry in the watch-history list. bind fills in the title, the episode total and the
 * episode reached, loads a small cover, then grows the cover to the row height. That height is
 * cached in measuredHeight per item object, so later binds resize at once instead of waiting for a
 * posted measurement. A click logs an event and opens the detail page.
 */
package com.alralin.nounsdk.proguard.drama

import android.graphics.Bitmap
import android.widget.ImageView
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView
import com.bytedance.sdk.dp.net.img.Picasso
import com.bytedance.sdk.dp.utils.UIUtil
import com.alralin.nounsdk.core.NounDramaManager
import com.alralin.nounsdk.core.base.DramaEnterHelper
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.lifecycle.EventLogger
import org.json.JSONObject

class DramaHistoryItemView(private val drama: DPDrama) : ItemView<DPDrama>(drama) {
    /**
     * Zero means not yet measured; the posted task in bind sets it from the row's measured height.
     */
    private var measuredHeight = 0

    override fun getLayoutRes(): Int {
        return R.layout.noun_item_drama_history_drama
    }

    override fun bind(vh: CommonViewHolder?) {
        val holder = vh ?: return
        holder.setText(R.id.noun_item_drama_history_name, drama.title)
        holder.setText(R.id.noun_item_drama_history_number, "共" + "${drama.total}集")
        holder.setText(R.id.noun_item_drama_history_current, "观看至第" + "${drama.index}集")
        val coverView = holder.getView(R.id.noun_item_drama_history_cover) as ImageView
        Picasso.with(holder.itemView.context)
            .load(drama.coverImage)
            .config(Bitmap.Config.RGB_565)
            .placeholder(R.drawable.noun_image_place_holder)
            .centerCrop()
            .resize(UIUtil.dp2px(50f), UIUtil.dp2px(72f))
            .into(coverView)

        val resizeImage = Runnable {
            // The cover only grows, never shrinks, and keeps its 50:72 shape; for example, a 216
            // px row gives a 216 by 150 cover.
            if (measuredHeight > coverView.measuredHeight) {
                val param = coverView.layoutParams
                if (param != null) {
                    param.height = measuredHeight
                    param.width = measuredHeight * 50 / 72
                    coverView.layoutParams = param
                }
            }
        }

        if (measuredHeight > 0) {
            resizeImage.run()
        } else {
            // The row has no measured height until layout, so the first bind waits for a posted
            // task.
            holder.itemView.post {
                measuredHeight = holder.itemView.measuredHeight
                resizeImage.run()
            }
        }
    }

    override fun onItemClick(vh: CommonViewHolder?, position: Int) {
        super.onItemClick(vh, position)

        val drama = NounDramaManager.getHistoryItem(drama) ?: drama
        // 上报点击事件
        EventLogger.logEvent("noun_dc_history_item_click", JSONObject().apply {
            putOpt("type", drama.type)
            putOpt("id", drama.id)
            putOpt("status", drama.status)
        })

        // Unlike the grid card, no drama type is passed, and the source is history_header.
        DramaEnterHelper.openDramaDetail(drama, "history_header")
    }
}
