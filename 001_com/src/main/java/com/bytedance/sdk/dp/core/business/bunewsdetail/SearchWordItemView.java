/*
 * Binds the word text of a SearchWord into a list row, claiming any SearchWord item. When the
 * global article-list style is FONT_XL, it also sets a larger text size from a dimension resource.
 */
package com.bytedance.sdk.dp.core.business.bunewsdetail;

import android.util.TypedValue;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.business.view.rv.base.BaseViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;
import com.alralin.nounsdk.noun_lite.R;

@Deprecated
public class SearchWordItemView extends IMultiItemView {

    @Override
    public Object getItemViewLayoutId() {
        return R.layout.ttdp_item_search_word;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof SearchWord;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, Object item, int position) {
        if (holder == null) {
            return;
        }
        if (!(item instanceof SearchWord)) {
            return;
        }
        SearchWord w = (SearchWord) item;
        holder.setText(R.id.ttdp_search_word, w.word);
        // COMPLEX_UNIT_PX matches getDimension, which returns pixels; under any other style the
        // layout's own text size is left as it is.
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            ((TextView) holder.getView(R.id.ttdp_search_word)).setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.itemView.getContext().getResources().getDimension(R.dimen.ttdp_news_detail_search_text_item_size_xl));
        }
    }

}
