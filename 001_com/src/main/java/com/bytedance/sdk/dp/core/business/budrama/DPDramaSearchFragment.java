/*
 * Drama search screen: the user submits a query with the search button or the keyboard's search
 * action, and each page of results the view model delivers is appended to a vertical list.
 * searchDrama stores the query, requests a first page and empties the list; the observer
 * registered in processLogic appends pages, updates mHasMore and shows or hides the end-of-list
 * hint. Reaching the bottom of the scroller requests further pages for the stored query while
 * mHasMore is true. Tapping a result opens its detail, preferring a saved history entry for the
 * same id.
 */
package com.bytedance.sdk.dp.core.business.budrama;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetDramaSearchParams;
import com.bytedance.sdk.dp.core.business.base.BaseViewModel;
import com.bytedance.sdk.dp.core.business.base.FragMVVMProxy;
import com.bytedance.sdk.dp.core.business.view.DPClearableEditText;
import com.bytedance.sdk.dp.core.business.view.loading.DPDmtLoadingLayout;
import com.bytedance.sdk.dp.core.business.view.rv2.adapter.BaseAdapter;
import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemViewFactory;
import com.bytedance.sdk.dp.core.business.view.scroll.DPScrollerLayout;
import com.bytedance.sdk.dp.core.util.ToastUtil;
import com.bytedance.sdk.dp.model.Drama;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.alralin.nounsdk.noun_lite.R;

import java.util.ArrayList;
import java.util.List;

public class DPDramaSearchFragment extends FragMVVMProxy<DPDramaSearchViewModel, DPWidgetDramaSearchParams> {
    private static final String TAG = "DPDramaSearchFragment";

    private ImageView mBackBtn;
    private TextView mSearchBtn;
    private DPClearableEditText mSearchEditor;
    private RecyclerView mRecyclerView;
    private TextView mNoMoreHint;

    private DPScrollerLayout mScrollerLayout;
    private DPDmtLoadingLayout mLoadingLayout;

    private BaseAdapter mAdapter;

    /**
     * Last submitted query, empty until a search; the scroll loader reuses it, so later pages
     * follow the submitted text even if the editor has since changed.
     */
    private String mQuery = "";
    /**
     * Copied from the params in initData and passed unchanged to every search request.
     */
    private boolean mIsFuzzy = false;

    /**
     * Starts false, so no page loading happens on scroll until a result has reported more pages.
     */
    private boolean mHasMore = false;

    public DPDramaSearchFragment(DPWidgetDramaSearchParams param) {
        mParam = param;
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.ttdp_frag_drama_search;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        mIsFuzzy = mParam.isFuzzy;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        mBackBtn = findById(R.id.ttdp_drama_search_back_btn);
        mSearchBtn = findById(R.id.ttdp_drama_search_btn);
        mSearchEditor = findById(R.id.ttdp_drama_search_input);
        mRecyclerView = findById(R.id.ttdp_grid_drama_recycler_view);
        mNoMoreHint = findById(R.id.ttdp_no_more_hint_tv);
        mScrollerLayout = findById(R.id.ttdp_scroll_layout);
        mLoadingLayout = findById(R.id.ttdp_loading_layout);

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchDrama();
            }
        });
        mSearchEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action triggers a search; returning false for other actions
                // leaves them to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchDrama();
                    return true;
                }

                return false;
            }
        });
        mSearchEditor.setClearListener(new DPClearableEditText.IClearCallback() {
            @Override
            public void onClear() {
                // Clearing the text empties the list but leaves mQuery and mHasMore unchanged.
                mAdapter.removeAll();
            }
        });

        // search result adapter
        mAdapter = new BaseAdapter(new ItemViewFactory() {
            @Nullable
            @Override
            public ItemView<Drama> create(@Nullable Object o) {
                // Items that are not Drama get no item view.
                if (o instanceof Drama) {
                    return new DramaSearchItemView((Drama) o);
                }

                return null;
            }
        });
        mAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View parent, Object o, CommonViewHolder holder, int pos) {
                if (o instanceof Drama) {
                    Drama drama = (Drama) o;

                    // A stored history entry for this id is preferred over the search item, so the
                    // detail starts from that saved record; otherwise the tapped item itself is
                    // used.
                    Drama history = DPDramaManager.getInstance().getHistoryDrama(drama.id);
                    if (history == null) {
                        history = drama;
                    }
                    DramaDetailHelper.getInstance().start(history, 0, null, null, mParam.mDetailConfig);
                }
            }

            @Override
            public boolean onItemLongClick(View parent, Object o, CommonViewHolder holder, int pos) {
                return false;
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mScrollerLayout.setOnVerticalScrollChangeListener(new DPScrollerLayout.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View parent, int scrollX, int oldScrollX, int oldScrollY) {
                // Another page is requested only when all four checks pass: the scroller is at the
                // bottom, scrollX grew past oldScrollX, a query is stored and more pages were
                // reported. For example scrollX 120 against oldScrollX 100 passes the second
                // check, while equal values return.
                if (!mScrollerLayout.isScrollBottom()) {
                    return;
                }

                if (scrollX - oldScrollX <= 0) {
                    return;
                }

                if (mQuery.isEmpty() || mHasMore == false) {
                    return;
                }

                // false here versus true in searchDrama; the result is appended to the existing
                // list by the observer.
                mViewModel.loadDramaSearch(mQuery, mIsFuzzy, false);
            }
        });
    }

    @Override
    protected void processLogic() {
        super.processLogic();

        mViewModel.getResultList().observe(getViewLifecycleOwner(), new Observer<BaseViewModel.DataWrapper<List<Drama>>>() {
            @Override
            public void onChanged(@Nullable BaseViewModel.DataWrapper<List<Drama>> result) {
                if (result == null) {
                    return;
                }

                // On failure only a warning is logged; the list, mHasMore and the hint keep their
                // current state.
                if (result.getResult() == BaseViewModel.NetworkResult.FAILED) {
                    LG.w(TAG, "\u641c\u7d22\u5931\u8d25");
                } else {
                    Object extra = result.getExtra();
                    // Only a Boolean extra changes mHasMore; any other extra keeps the previous
                    // value. For example extra false makes the hint visible and stops scroll
                    // loading.
                    if (extra instanceof Boolean) {
                        mHasMore = (boolean) extra;
                    }
                    mNoMoreHint.setVisibility(mHasMore ? View.GONE : View.VISIBLE);

                    // The delivered data is copied before being handed to the adapter.
                    List<Drama> resultList = new ArrayList<>(result.getData());
                    mAdapter.addAll(resultList);

                    // Lets the scroller remeasure after the content grew, so isScrollBottom
                    // reflects the new height on the next scroll.
                    mScrollerLayout.checkLayoutChange();
                }
            }
        });
    }

    private void searchDrama() {
        // The keyboard is hidden first, even when the query turns out empty.
        InputMethodManager im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(mSearchEditor.getWindowToken(), 0);

        mQuery = mSearchEditor.getText().toString();
        if (!mQuery.isEmpty()) {
            // true marks a new search; the list is emptied right after the request so pages
            // appended by the observer belong to this query.
            mViewModel.loadDramaSearch(mQuery, mIsFuzzy,true);
            mAdapter.removeAll();
        } else {
            // Empty input shows a toast, sends no request and keeps the current list.
            ToastUtil.show(InnerManager.getContext(), "\u8bf7\u8f93\u5165\u641c\u7d22\u5173\u952e\u5b57");
        }
    }

    @Override
    public void showLoadingProgress() {
        mLoadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoadingProgress() {
        // INVISIBLE keeps the loading layout's space in the layout while hiding it.
        mLoadingLayout.setVisibility(View.INVISIBLE);
    }
}
