/*
 * Multi-type adapter with a single binder, a DramaVerticalCardItem, which receives the
 * RecyclerView that it later inflates cards into and sizes them from.
 */
package com.bytedance.sdk.dp.host.core.budrama;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.bytedance.sdk.dp.proguard.adapter.MultiTypeAdapter;
import com.bytedance.sdk.dp.proguard.viewholder.ItemBinder;

import java.util.ArrayList;
import java.util.List;

public class DramaDialogAdapter extends MultiTypeAdapter {

    private DramaVerticalCardItem mCardItem;

    public DramaDialogAdapter(Context context, RecyclerView recyclerView) {
        super();
        this.context = context;
        register(createBinders());
        // mCardItem is assigned only inside createBinders, so register(createBinders()) must run
        // before this line.
        mCardItem.setRecyclerView(recyclerView);
    }

    @Override
    protected List<ItemBinder> createBinders() {
        List<ItemBinder> binders = new ArrayList<>();
        mCardItem = new DramaVerticalCardItem();
        binders.add(mCardItem);
        return binders;
    }
}
