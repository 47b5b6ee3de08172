/*
 * Shows a bottom dialog listing a series' Feed entries, with pull-to-refresh, load-more, and
 * drag-down-to-dismiss. Callers set the data list, initial index, name, total and listener before
 * the first show, because onCreate builds the view from those fields once. Afterwards the caller
 * answers onPullUp/onPullDown by passing results back through append, setLoading and
 * setRefreshing. A footer row is kept at the list end whenever load-more is disabled. Dragging the
 * dialog down past a quarter of the content height dismisses it, but only while refresh is off and
 * the list sits at its top.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bytedance.sdk.dp.core.business.view.DPInterceptLinearLayout;
import com.bytedance.sdk.dp.core.business.view.refresh.DPDmtLoadView;
import com.bytedance.sdk.dp.core.business.view.refresh.DPDmtRefreshView;
import com.bytedance.sdk.dp.core.business.view.refresh.DPRefreshLayout;
import com.bytedance.sdk.dp.core.business.view.rv.DPRVScrollListener;
import com.bytedance.sdk.dp.core.business.view.rv2.adapter.BaseAdapter;
import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemViewFactory;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

import java.util.ArrayList;
import java.util.List;

public class DPDrawMixDialog extends Dialog {

    private static final String TAG = DPDrawMixDialog.class.getSimpleName();

    /**
     * Replaced by reference in setDataList and read once in initView. The item factory also checks
     * positions in this list, so items added later through append are not in it.
     */
    private List<Object> mDataList = new ArrayList<>();

    /**
     * -1 means no preselected item. It marks which Feed is drawn selected and sets the initial
     * scroll target.
     */
    private int mInitIndex = -1;
    private DPRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private BaseAdapter mAdapter;
    private OnDrawMixDialogListener mDrawMixDialogListener;
    private boolean mIsRefreshEnable = true;
    private boolean mIsLoadMoreEnable = true;
    /**
     * Touch Y from the previous drag event. 0 means no baseline yet, so the first ACTION_MOVE
     * after a reset only records a position.
     */
    private float mLastY;
    private DPInterceptLinearLayout mContentLayout;
    private View mDialogLayout;
    private int mDrawMixTotal;
    private String mDrawMixName;
    /**
     * One instance, created lazily and reused, so checkFooter can find and remove the same object
     * it added.
     */
    private DrawMixFooter mDrawMixFooter;

    public DPDrawMixDialog(@NonNull Context context) {
        super(context, R.style.ttdp_draw_share_dialog_style);
    }

    /**
     * Only effective before onCreate, because initView copies the list into the adapter exactly
     * once.
     */
    public void setDataList(List dataList) {
        mDataList = dataList;
    }

    public void setInitIndex(int initIndex) {
        this.mInitIndex = initIndex;
    }

    public void setDrawMixDialogListener(OnDrawMixDialogListener drawMixDialogListener) {
        this.mDrawMixDialogListener = drawMixDialogListener;
    }

    public void setMixTotal(int drawMixTotal) {
        mDrawMixTotal = drawMixTotal;
    }

    public void setMixName(String drawMixName) {
        mDrawMixName = drawMixName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttdp_draw_mix_dialog_layout);
        if (getWindow() != null) {
            try {
                // A failure to set the window animation is swallowed, so the dialog still opens
                // without it.
                getWindow().setWindowAnimations(R.style.ttdp_animation_share_style);
            } catch (Throwable e) {
            }
        }
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initView();
    }

    public void initView() {
        mDialogLayout = findViewById(R.id.ttdp_dialog_layout);
        mContentLayout = findViewById(R.id.ttdp_content_layout);
        // The content layout asks canPullDialog on each intercept check, so drags reach the dialog
        // only when dragging the dialog is allowed.
        mContentLayout.setOnInterceptListener(new DPInterceptLinearLayout.OnInterceptListener() {
            @Override
            public boolean needIntercept() {
                return canPullDialog();
            }
        });

        findViewById(R.id.ttdp_view_cancel1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.ttdp_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView textView = findViewById(R.id.ttdp_draw_mix_dialog_title);
        // With name "A" and total 30, the title reads "A·更新至30集".
        textView.setText(String.format("%s·更新至%d集", mDrawMixName, mDrawMixTotal));

        mRefreshLayout = findViewById(R.id.ttdp_refresh_layout);
        // Header sizes are converted from dp, so the pull distances scale with screen density.
        mRefreshLayout.setRefreshHeight(UIUtil.dp2px(50));
        mRefreshLayout.setPullToRefreshHeight(UIUtil.dp2px(55));
        mRefreshLayout.setRefreshOffset(UIUtil.dp2px(22));
        mRefreshLayout.setRefreshView(new DPDmtRefreshView(getContext()));
        mRefreshLayout.setOnRefreshListener(new DPRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mDrawMixDialogListener != null) {
                    mDrawMixDialogListener.onPullDown();
                }
            }
        });
        mRefreshLayout.setLoadView(new DPDmtLoadView(getContext()));
        mRefreshLayout.setLoadHeight(UIUtil.dp2px(60));
        mRefreshLayout.setLoadToRefreshHeight(UIUtil.dp2px(70));
        mRefreshLayout.setLoadOffset(UIUtil.dp2px(10));
        mRefreshLayout.setOnLoadListener(new DPRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                if (mDrawMixDialogListener != null) {
                    mDrawMixDialogListener.onPullUp();
                }
            }
        });
        // Applies flags that setRefreshEnable or setLoadMoreEnable may have changed before the
        // layout existed.
        mRefreshLayout.setRefreshEnable(mIsRefreshEnable);
        mRefreshLayout.setLoadEnable(mIsLoadMoreEnable);

        mRecyclerView = findViewById(R.id.ttdp_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Maps each model type to a row view: Feed gets a DrawMixItemView and DrawMixFooter gets
        // an empty layout row. Any other type yields null.
        mAdapter = new BaseAdapter(new ItemViewFactory() {

            @Nullable
            @Override
            public ItemView create(@Nullable Object o) {
                if (o instanceof Feed) {
                    DrawMixItemView view = new DrawMixItemView((Feed) o);
                    // Marks the row selected when its position in mDataList equals mInitIndex.
                    if (mInitIndex == mDataList.indexOf(o)) {
                        view.setSelected(true);
                    }
                    return view;
                }
                if (o instanceof DrawMixFooter) {
                    return new ItemView<DrawMixFooter>((DrawMixFooter) o) {

                        @Override
                        public int getLayoutRes() {
                            return R.layout.ttdp_draw_mix_dialog_footer_item_view;
                        }

                        @Override
                        public void bind(CommonViewHolder holder) {

                        }
                    };
                }
                return null;
            }
        });
        // Reaching the bottom also fires onPullUp, separately from the load view. The listener may
        // therefore get repeated onPullUp calls and should handle them.
        mRecyclerView.addOnScrollListener(new DPRVScrollListener() {

            @Override
            protected void onBottomScrolled() {
                super.onBottomScrolled();
                if (mIsLoadMoreEnable && mDrawMixDialogListener != null) {
                    mDrawMixDialogListener.onPullUp();
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.addAll(mDataList);
        mAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object model, CommonViewHolder holder, int position) {
                // Footer clicks are ignored. A Feed click reports the adapter position and then
                // closes the dialog.
                if (model instanceof Feed) {
                    if (mDrawMixDialogListener != null) {
                        mDrawMixDialogListener.onItemClick(position);
                    }
                    dismiss();
                }
            }

            @Override
            public boolean onItemLongClick(View view, Object model, CommonViewHolder holder, int position) {
                return false;
            }
        });

        // Scrolls to the item before the initial one so the row above stays visible. For example,
        // index 5 scrolls to 4, while 0 or -1 both scroll to 0.
        int index = Math.max(0, mInitIndex - 1);
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.scrollToPosition(index);
        }
        // Runs after the data is added, so a footer added here lands after the initial items.
        checkFooter();
    }

    // The dialog itself may be dragged only when pull-to-refresh is off and the list is at its top
    private boolean canPullDialog() {
        // Requires the list to report no scroll offset and to be unable to scroll further up.
        return !mIsRefreshEnable && mRecyclerView.getScrollY() <= 0 && !mRecyclerView.canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Drag handling runs only while canPullDialog holds. The event is always passed to super
        // afterwards.
        if (canPullDialog()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: // 按下
                    mLastY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 移动
                    if (mLastY > 0) {
                        // Finger moving down gives a positive dis, and scrollBy(0, -dis) makes
                        // scrollY negative, which shifts the layout down. From lastY 100 to 130,
                        // dis is 30 and scrollY becomes -30.
                        int dis = (int) (event.getY() - mLastY);
                        mDialogLayout.scrollBy(0, -dis);
                        // Clamps upward drags so the dialog never moves above its resting
                        // position.
                        if (mDialogLayout.getScrollY() > 0) {
                            mDialogLayout.scrollTo(0, 0);
                        }
                    }
                    mLastY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // 离开
                    if (mDialogLayout.getScrollY() < -mContentLayout.getHeight() / 4) {
                        dismiss();
                    }
                    // Snaps back in both cases and clears the baseline for the next gesture.
                    mDialogLayout.scrollTo(0, 0);
                    mLastY = 0;
                    break;
                case MotionEvent.ACTION_CANCEL: // 取消事件

                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void show() {
        // super.show runs first because it triggers onCreate on the first show. Only then is the
        // window made full width and height, anchored to the bottom, with padding removed.
        super.show();
        if (getWindow() != null) {
            try {
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                attributes.gravity = Gravity.BOTTOM;
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
                getWindow().getDecorView().setPadding(0, 0, 0, 0);
                getWindow().setAttributes(attributes);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Null or empty lists are ignored. Items go straight to the adapter after the existing rows.
     */
    public void append(List append) {
        if (append != null && !append.isEmpty()) {
            mAdapter.addAll(append);
        }
    }

    /**
     * Inserts at the given adapter position, for example at 0 to prepend results from a pull-down.
     */
    public void append(int index, List append) {
        if (append != null && !append.isEmpty()) {
            mAdapter.addAll(index, append);
        }
    }

    /**
     * Guarded because the refresh layout exists only after onCreate, so earlier calls do nothing.
     */
    public void setLoading(boolean loading) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setLoading(loading);
        }
    }

    public void setRefreshing(boolean refreshing) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(refreshing);
        }
    }

    /**
     * Also changes canPullDialog, so enabling refresh turns off drag-to-dismiss.
     */
    public void setRefreshEnable(boolean refreshEnable) {
        mIsRefreshEnable = refreshEnable;
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshEnable(refreshEnable);
        }
    }

    /**
     * Acts only on a real change. When the value changes, checkFooter adds or removes the footer
     * to match.
     */
    public void setLoadMoreEnable(boolean loadMoreEnable) {
        if (mIsLoadMoreEnable != loadMoreEnable) {
            mIsLoadMoreEnable = loadMoreEnable;
            if (mRefreshLayout != null) {
                mRefreshLayout.setLoadEnable(mIsLoadMoreEnable);
            }
            checkFooter();
        }
    }

    /**
     * Keeps the footer present exactly when load-more is disabled. The indexOf check prevents
     * adding it twice, and before onCreate only the footer object is created.
     */
    private void checkFooter() {
        if (mDrawMixFooter == null) {
            mDrawMixFooter = new DrawMixFooter();
        }
        if (mAdapter != null) {
            if (!mIsLoadMoreEnable) {
                if (mAdapter.indexOf(mDrawMixFooter) < 0) {
                    mAdapter.add(mDrawMixFooter);
                }
            } else {
                mAdapter.remove(mDrawMixFooter);
            }
        }
    }

    /**
     * Marker model for the end-of-list row. It carries no data.
     */
    public static class DrawMixFooter {
    }

    /**
     * onPullUp asks for more items, onPullDown asks for earlier ones, and onItemClick reports the
     * clicked adapter position.
     */
    public interface OnDrawMixDialogListener {

        void onPullUp();

        void onPullDown();

        void onItemClick(int index);

    }
}
