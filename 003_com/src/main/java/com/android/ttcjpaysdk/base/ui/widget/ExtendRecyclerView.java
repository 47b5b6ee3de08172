/*
 * RecyclerView that keeps lists of header and footer views and wraps any adapter it is given in
 * ExtendRecyclerAdapter once such views exist. setAdapter does the wrapping, getAdapter hands back
 * the inner adapter, and getRealAdapter returns the wrapper. addHeaderView and removeHeaderView
 * keep the header list and the current adapter in step.
 */
package com.android.ttcjpaysdk.base.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class ExtendRecyclerView extends RecyclerView {
    static class FixedViewInfo {
        public View view;
        /**
         * Optional payload from addHeaderView; null when the single-argument overload is used.
         */
        public Object data;

        public FixedViewInfo(View view) {
            this.view = view;
        }
    }

    private ArrayList<FixedViewInfo> headerViews = new ArrayList<>();
    private ArrayList<FixedViewInfo> footerViews = new ArrayList<>();

    public ExtendRecyclerView(Context context) {
        super(context);
    }

    public ExtendRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View v, Object data) {
        FixedViewInfo info = new FixedViewInfo(v);
        info.data = data;
        headerViews.add(info);
        Adapter mAdapter = super.getAdapter();
        if (mAdapter != null) {
            // Adding the first header to a plain adapter re-runs setAdapter, which now sees a
            // non-empty list and wraps it.
            if (!ExtendRecyclerAdapter.class.isInstance(mAdapter)) {
                setAdapter(mAdapter);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    public void addHeaderView(@NonNull View v) {
        addHeaderView(v, null);
    }

    public int getHeaderViewsCount() {
        return headerViews.size();
    }

    public boolean removeHeaderView(@NonNull View v) {
        if (headerViews.size() > 0) {
            boolean result = false;
            Adapter adapter = super.getAdapter();
            // Counts as success when no wrapper is in place or the wrapper reports the header
            // removed; the list entry is dropped in either case.
            if (!ExtendRecyclerAdapter.class.isInstance(adapter) || ((ExtendRecyclerAdapter) adapter).removeHeader(v)) {
                result = true;
            }

            removeViewFromList(v, headerViews);

            return result;
        }
        return false;
    }

    private void removeViewFromList(View v, ArrayList<FixedViewInfo> viewList) {
        int len = viewList.size();
        for (int i = 0; i < len; i++) {
            FixedViewInfo info = viewList.get(i);
            // Matches by identity and removes only the first match before stopping, so the index
            // shift after remove never affects the loop.
            if (info.view == v) {
                viewList.remove(i);
                break;
            }
        }

    }

    public int getFooterViewsCount() {
        return footerViews.size();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Wraps only when headers or footers exist and the adapter is not already wrapped, so
        // repeated calls never nest wrappers; with both lists empty the adapter is set as given.
        if ((headerViews.size() > 0 || footerViews.size() > 0) && !ExtendRecyclerAdapter.class.isInstance(adapter)) {
            adapter = new ExtendRecyclerAdapter(headerViews, footerViews, adapter);
        }
        super.setAdapter(adapter);
    }

    @Override
    public Adapter getAdapter() {
        Adapter adapter  =super.getAdapter() ;
        if(ExtendRecyclerAdapter.class.isInstance(adapter)){
            ExtendRecyclerAdapter extendRecyclerAdapter = (ExtendRecyclerAdapter) adapter ;
            // Falls back to returning the wrapper itself when it holds no inner adapter.
            Adapter innerAdapter =extendRecyclerAdapter.getInnerAdapter() ;
            if(innerAdapter != null ){
                return  innerAdapter  ;
            }
        }
       return  adapter  ;
    }

    public Adapter getRealAdapter() {
        return super.getAdapter() ;
    }
}
