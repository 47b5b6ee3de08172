/*
 * Renders one drama card in a grid whose column count comes from BootSettings. bind fills in the
 * title, status and episode count, loads a cover sized to the column width, and shows a coin label
 * for one app type. resizeView sizes the whole card once the text block has been laid out, using
 * the same width formula. A click logs an event and opens the detail page, preferring the stored
 * history record.
 */
package com.alralin.nounsdk.proguard.drama

import android.graphics.Bitmap
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView
import com.bytedance.sdk.dp.net.img.Picasso
import com.bytedance.sdk.dp.utils.UIUtil
import com.alralin.nounsdk.core.NounDramaManager
import com.alralin.nounsdk.core.base.DramaEnterHelper
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.config.BootSettings
import com.alralin.nounsdk.proguard.lifecycle.EventLogger
import org.json.JSONObject

class DramaCenterItemView(private val drama: DPDrama) : ItemView<DPDrama>(drama) {

    override fun getLayoutRes(): Int {
        return R.layout.noun_item_drama_center_drama
    }

    override fun resizeView(item: View?) {
        super.resizeView(item)
        if (item == null) return
        val textLayout = item.findViewById<LinearLayout>(R.id.noun_item_drama_center_text_layout)
        // The text layout's height is known only after layout, so the resize is posted to run once
        // it has been measured.
        textLayout.post {
         resizeCoverView(item, textLayout)
        }
    }

    override fun bind(vh: CommonViewHolder?) {
        val holder = vh ?: return
        val context = holder.itemView.context
        val resources = context.resources
        holder.setText(R.id.noun_item_drama_center_name, drama.title)
        val stateText = if (drama.status == 0) {
            "已完结"
        } else {
            "更新中"
        }
        // Status 0 reads as finished and anything else as ongoing; the label is the status
        // followed by the episode total, e.g. 已完结共80集.
        holder.setText(R.id.noun_item_drama_center_number, "$stateText" + "共" + "${drama.total}集")
        val layoutPadding =
            resources.getDimensionPixelSize(R.dimen.noun_drama_one_tab_rv_left_and_right) * 2
        // With three columns the 3-col gap dimension is counted twice; otherwise the 2-col gap is
        // counted once.
        val gapValue = if (BootSettings.bootConfig.appConfig.dramaColumns == 3
        ) {
            resources.getDimensionPixelSize(R.dimen.noun_drama_one_tab_rv_item_gap_3_col) * 2
        } else {
            resources.getDimensionPixelSize(R.dimen.noun_drama_one_tab_rv_item_gap_2_col)
        }
        // Example: a 1080 screen, side padding 20 (40 total), three columns and a 3-col gap of 10
        // (20 total) give contentWidth 1020, singleWidth 340 and singleHeight 340*222/164 = 460
        // after truncation, so the cover keeps a 164:222 shape.
        val contentWidth = UIUtil.getScreenWidth(context) - layoutPadding - gapValue
        val singleWidth = contentWidth / BootSettings.bootConfig.appConfig.dramaColumns
        val singleHeight = (singleWidth * 222 / 164)
        val coverView = holder.getView(R.id.noun_item_drama_center_cover) as ImageView
        // The bitmap is decoded in RGB_565 and center-cropped to exactly the cell size.
        Picasso.with(context)
            .load(drama.coverImage)
            .tag("draw_video")
            .config(Bitmap.Config.RGB_565)
            .centerCrop()
            .resize(singleWidth, singleHeight)
            .placeholder(R.drawable.noun_image_place_holder)
            .into(coverView)
        val coinRate = BootSettings.bootConfig.appConfig.eachEpisodeReward
        // The rate is in hundredths, so 80 episodes at rate 5 give 400/100 = 4. Integer division
        // drops fractions, so a small product gives 0, and the label is then GONE, as it is for
        // any app type other than 1.
        val coinGet = drama.total * coinRate / 100
        val coinTv = holder.getView(R.id.noun_item_drama_center_jinbi) as TextView
        if (BootSettings.bootConfig.appType == 1 && coinGet > 0) {
            coinTv.visibility = View.VISIBLE
            coinTv.text = buildEarnText(coinGet)
        } else {
            coinTv.visibility = View.GONE
        }
    }

    companion object {
        private fun resizeCoverView(item: View,
                                    textLayout: LinearLayout) {
            val context = item.context
            val resources = context.resources
            val layoutPadding =
                resources.getDimensionPixelSize(R.dimen.noun_drama_one_tab_rv_left_and_right) * 2
            val itemGap = if (BootSettings.bootConfig.appConfig.dramaColumns == 3
            ) {
                resources.getDimensionPixelSize(R.dimen.noun_drama_one_tab_rv_item_gap_3_col) * 2
            } else {
                resources.getDimensionPixelSize(R.dimen.noun_drama_one_tab_rv_item_gap_2_col)
            }
            Log.d("DramaCenterItem", "resizeView: dramaColumns is ${BootSettings.bootConfig.appConfig.dramaColumns}")
            val contentWidth = UIUtil.getScreenWidth(context) - layoutPadding - itemGap
            val textHeight = textLayout.height
            val singleWidth = contentWidth / BootSettings.bootConfig.appConfig.dramaColumns
            // The card height is the cover height plus the measured text height; with the numbers
            // above and text of 120, the card becomes 340 by 580.
            val singleHeight = singleWidth * 222 / 164 + textHeight
            val param = item.layoutParams
            if (param != null) {
                param.width = singleWidth
                param.height = singleHeight
                item.layoutParams = param
            }
        }
    }

    private fun buildEarnText(coinGet: Int): Spannable {
        val text = "可赚${coinGet}元 最多"
        val spannable = SpannableStringBuilder(text)
        val span = AbsoluteSizeSpan(UIUtil.sp2px(8f), false)
        // The last two characters, 最多, are drawn smaller; sp2px already converts to pixels, hence
        // dip false.
        spannable.setSpan(span, text.length - 2, text.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        return spannable
    }

    override fun onItemClick(vh: CommonViewHolder?, position: Int) {
        super.onItemClick(vh, position)

        // When getHistoryItem returns null the bound drama is used; the chosen record feeds both
        // the event and the detail page.
        val drama = NounDramaManager.getHistoryItem(drama) ?: drama
        // 上报点击事件
        EventLogger.logEvent("noun_drama_one_item_click", JSONObject().apply {
            putOpt("type", drama.type)
            putOpt("id", drama.id)
            putOpt("status", drama.status)
        })

        val type = drama.type
        DramaEnterHelper.openDramaDetail(drama, "category_feed", type)
    }
}
