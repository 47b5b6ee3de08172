/*
 * A list item that inflates the author block layout at a fixed height and binds no data to it.
 */
package com.bytedance.sdk.dp.core.business.buauthor;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView;
import com.alralin.nounsdk.noun_lite.R;

public class ItemAuthorBlockView extends ItemView<Object> {

    public ItemAuthorBlockView(Object data) {
        super(data);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ttdp_item_author_block_view;
    }

    @Override
    public void bind(CommonViewHolder holder) {

    }

    @Override
    public void resizeView(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            // Converts 300 dp to pixels with the screen density, so at density 3 the row is 900 px
            // tall; a view without layout params keeps its size.
            lp.height = (int) (300 * view.getContext().getResources().getDisplayMetrics().density);
            view.setLayoutParams(lp);
        }
    }
}
