/*
 * Multi-type list adapter whose only row type is SearchWordItemView, so it shows SearchWord items.
 */
package com.bytedance.sdk.dp.core.business.bunewsdetail;

import android.content.Context;

import com.bytedance.sdk.dp.core.business.view.rv.adapter.MultiItemTypeAdapter;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class SearchWordsAdapter extends MultiItemTypeAdapter {

    private SearchWordItemView mSearchWordItemView;

    public SearchWordsAdapter(Context context) {
        super(context);
    }

    @Override
    protected List<IMultiItemView> buildMultiItemViews() {
        List<IMultiItemView> views = new ArrayList<>();
        // The item view is also kept in a field; each call returns a fresh list holding just this
        // one new view.
        mSearchWordItemView = new SearchWordItemView();
        views.add(mSearchWordItemView);
        return views;
    }

}
