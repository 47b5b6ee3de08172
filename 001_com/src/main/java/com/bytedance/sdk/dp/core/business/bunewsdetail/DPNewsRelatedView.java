/*
 * Shows a vertical list of related items through a RelatedAdapter it builds itself, with a thin
 * inset divider between rows. Callers replace the list with refresh, drop single rows with remove,
 * and pass a listener and a display limit, all of which go straight to that adapter. After each
 * refresh the view shows itself when the adapter has any item and collapses to GONE when it has
 * none, so an empty related section takes no space.
 */
package com.bytedance.sdk.dp.core.business.bunewsdetail;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.bytedance.sdk.dp.core.business.view.rv.decoration.LinearItemDecoration;
import com.bytedance.sdk.dp.utils.UIUtil;

import java.util.List;

public class DPNewsRelatedView extends RecyclerView {

    /**
     * Created in init, which every constructor calls, so it is set for the whole life of the view;
     * the null checks below only keep calls harmless if it were ever missing.
     */
    private RelatedAdapter mAdapter;

    public DPNewsRelatedView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public DPNewsRelatedView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DPNewsRelatedView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Set-up order: layout manager and adapter first, then a vertical divider whose left and right
     * margins are 20dp, converted to pixels with UIUtil.dp2px.
     */
    private void init(Context context) {
        mAdapter = new RelatedAdapter(context);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        setLayoutManager(manager);
        setAdapter(mAdapter);
        LinearItemDecoration decoration = new LinearItemDecoration(LinearLayoutManager.VERTICAL);
        decoration.setColor(Color.parseColor("#0f202225"));
        decoration.setMarginLeft(UIUtil.dp2px(20));
        decoration.setMarginRight(UIUtil.dp2px(20));
        addItemDecoration(decoration);
    }

    /**
     * Replaces the contents rather than appending: clear runs before addAll, so calling refresh
     * twice with the same list does not duplicate rows. Visibility is decided from the adapter's
     * item count after the swap, e.g. an empty list gives a count of 0 and the view becomes GONE.
     */
    public void refresh(List data) {
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter.addAll(data);
        }
        setVisibility(mAdapter != null && mAdapter.getItemCount() > 0 ? VISIBLE : GONE);
    }

    /**
     * Forwards the index unchanged; range checking, if any, is left to the adapter.
     */
    public void remove(int index) {
        if (mAdapter != null) {
            mAdapter.remove(index);
        }
    }

    public void setListener(RelatedAdapter.IRelatedListener listener) {
        if (mAdapter != null) {
            mAdapter.setListener(listener);
        }
    }

    public void setMaxShow(int maxShow) {
        if (mAdapter != null) {
            mAdapter.setMaxShow(maxShow);
        }
    }

    /**
     * False when there is no adapter; otherwise the adapter's own answer is returned as is.
     */
    public boolean hasHideData() {
        return mAdapter != null && mAdapter.hasHideData();
    }
}
