/*
 * Puts a DPDrawFragment in a container view and, unless the params hide it, lays a close button
 * over it. The setters must run before initData, which creates the inner fragment with those
 * params. initView attaches it as a child fragment. refresh, scroll to top, back press and destroy
 * are passed on to it.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.core.business.base.FragProxy;
import com.bytedance.sdk.dp.utils.UIUtil;

/**
 * The draw widget the factory hands out: it holds the draw feed (DPDrawFragment) and, unless the
 * host hides it, a close button that tells the host's close listener and draw listener.
 */
public class DPDrawBoxFragment extends FragProxy {
    private DPWidgetDrawParams mWidgetParams;
    private DrawInnerParam mInnerParam;
    private DPDrawFragment mDrawFragment;
    private FrameLayout mContainer;

    public void setWidgetParams(DPWidgetDrawParams params) {
        mWidgetParams = params;
    }

    public void setInnerParam(DrawInnerParam param) {
        mInnerParam = param;
    }

    @Override
    protected Object getLayoutId() {
        FrameLayout root = new FrameLayout(getContext());
        mContainer = new FrameLayout(getContext());
        // A fragment transaction places its fragment by container id, so the container needs a
        // generated one.
        mContainer.setId(View.generateViewId());
        root.addView(mContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    protected void initData(@Nullable Bundle arg) {
        // Defaults are filled in so initView can read mIsHideClose and the listeners without a
        // null check.
        if (mWidgetParams == null) {
            mWidgetParams = DPWidgetDrawParams.obtain();
        }
        mDrawFragment = new DPDrawFragment();
        mDrawFragment.setWidgetParams(mWidgetParams);
        mDrawFragment.setInnerParam(mInnerParam);
    }

    @Override
    protected void initView(View view) {
        // commitNowAllowingStateLoss runs the transaction at once instead of queueing it, and
        // doesn't throw when state has already been saved.
        if (mFragment != null) {
            FragmentManager fm = mFragment.getChildFragmentManager();
            fm.beginTransaction().replace(mContainer.getId(), mDrawFragment.getFragment()).commitNowAllowingStateLoss();
        }
        if (!mWidgetParams.mIsHideClose) {
            ImageView close = new ImageView(getContext());
            close.setImageResource(com.alralin.nounsdk.noun_lite.R.drawable.ttdp_close);
            int size = UIUtil.dp2px(40);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
            lp.gravity = Gravity.START | Gravity.TOP;
            // Added to the root after the container, so it is drawn above the pages, 24 dp down
            // from the top start corner.
            lp.topMargin = UIUtil.dp2px(24);
            ((ViewGroup) view).addView(close, lp);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click listener and the draw listener are each told only when set.
                    if (mWidgetParams.mCloseListener != null) {
                        mWidgetParams.mCloseListener.onClick(v);
                    }
                    if (mWidgetParams.mListener != null) {
                        mWidgetParams.mListener.onDPClose();
                    }
                }
            });
        }
    }

    @Override
    public boolean canBackPress() {
        // Back press is allowed when there is no inner fragment; otherwise the inner fragment
        // decides.
        return mDrawFragment == null || mDrawFragment.canBackPress();
    }

    @Override
    public void refresh() {
        if (mDrawFragment != null) {
            mDrawFragment.refresh();
        }
    }

    @Override
    public void scrollToTop() {
        if (mDrawFragment != null) {
            mDrawFragment.scrollToTop();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mDrawFragment != null) {
            mDrawFragment.destroy();
        }
    }
}
