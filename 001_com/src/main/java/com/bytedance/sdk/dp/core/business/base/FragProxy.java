package com.bytedance.sdk.dp.core.business.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.core.base.DPFrag;
import com.bytedance.sdk.dp.core.base.DPFragV4;
import com.bytedance.sdk.dp.core.base.FLifeProxy;

/**
 * A page of the SDK that the host shows as a fragment: getFragment gives a support fragment,
 * getFragment2 a framework one, and either hands its lifecycle to this page. A page names its
 * content (getLayoutId), reads its arguments (initData), binds its views (initView) and then
 * starts its work (processLogic).
 */
public abstract class FragProxy extends FLifeProxy implements IDPWidget {
    protected DPFragV4 mFragment;
    protected DPFrag mFragmentApp;
    protected View mRootView;
    /** The page's own layout; mRootView is the frame around it that other views are added over. */
    protected View mContentView;
    /**
     * The activity the page is attached to; null before onAttach and after onDetach.
     */
    protected Activity myActivity;
    private boolean mIsActive = false;
    private boolean mIsHidden = false;
    private boolean mIsUserVisible = true;
    private boolean mIsShow = false;

    /**
     * @return a layout id (Integer) or a View
     */
    protected abstract Object getLayoutId();

    protected void initData(@Nullable Bundle arg) {
    }

    protected abstract void initView(View view);

    protected void processLogic() {
    }

    @NonNull
    @Override
    public Fragment getFragment() {
        if (mFragment == null) {
            mFragment = new DPFragV4();
            mFragment.setFragProxy(this);
        }
        return mFragment;
    }

    @NonNull
    @Override
    public android.app.Fragment getFragment2() {
        if (mFragmentApp == null) {
            mFragmentApp = new DPFrag();
            mFragmentApp.setFragProxy(this);
        }
        return mFragmentApp;
    }

    @Nullable
    @Override
    public Fragment getReportFragment() {
        return null;
    }

    @Nullable
    @Override
    public android.app.Fragment getReportFragment2() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(getArguments());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            Object layout = getLayoutId();
            if (layout instanceof View) {
                mContentView = (View) layout;
            } else {
                mContentView = inflater.inflate((Integer) layout, container, false);
            }
            FrameLayout root = new FrameLayout(inflater.getContext());
            ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
            root.addView(mContentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (lp != null) {
                root.setLayoutParams(lp);
            }
            mRootView = root;
            initView(mContentView);
        } else if (mRootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        processLogic();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            myActivity = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        myActivity = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsActive = true;
        updateShow();
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsActive = false;
        updateShow();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mIsHidden = hidden;
        updateShow();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsUserVisible = isVisibleToUser;
        updateShow();
    }

    /**
     * The page is shown while it is resumed, not hidden and visible to the user.
     */
    private void updateShow() {
        boolean show = mIsActive && !mIsHidden && mIsUserVisible;
        if (show == mIsShow) {
            return;
        }
        mIsShow = show;
        if (show) {
            onFragmentShow();
        } else {
            onFragmentHide();
        }
    }

    /**
     * The page became visible to the user.
     */
    protected void onFragmentShow() {
    }

    /**
     * The page stopped being visible to the user.
     */
    protected void onFragmentHide() {
    }

    /**
     * Whether the page is shown and resumed.
     */
    public boolean isActive() {
        return mIsActive;
    }

    /**
     * Whether the page lives in a support-library fragment (getFragment) rather than a framework
     * one (getFragment2).
     */
    public boolean isV4Support() {
        return mFragment != null;
    }

    /** Puts a view (e.g. the luck view) over the page. */
    public void addOtherView(View view) {
        if (view != null && mRootView instanceof ViewGroup && view.getParent() == null) {
            ((ViewGroup) mRootView).addView(view);
        }
    }

    /** The child fragment manager when the page lives in a support fragment, else null. */
    public android.support.v4.app.FragmentManager getFragmentManagerV4() {
        return mFragment == null ? null : mFragment.getChildFragmentManager();
    }

    /** The child fragment manager when the page lives in a platform fragment, else null. */
    public android.app.FragmentManager getFragmentManagerV11() {
        return mFragmentApp == null ? null : mFragmentApp.getChildFragmentManager();
    }

    /** Sets the page's ad key scene type before its ads are asked for (pages with ads). */
    public void setAdKey() {
    }

    /** Whether the page's fragment is added to an activity. */
    public boolean isAdded() {
        if (mFragment != null) {
            return mFragment.isAdded();
        }
        return mFragmentApp != null && mFragmentApp.isAdded();
    }

    /** Whether the page is on screen (shown, resumed and visible to the user). */
    public boolean isFragVisible() {
        return mIsShow;
    }

    /** The application context (for resources outside the page's life). */
    public Context getGlobalContext() {
        return com.bytedance.sdk.dp.utils.InnerManager.getContext();
    }

    /** The activity the page is attached to, or null. */
    public Activity getMyActivity() {
        return myActivity != null ? myActivity : getActivity();
    }

    public <T extends View> T findById(@IdRes int id) {
        return mRootView == null ? null : (T) mRootView.findViewById(id);
    }

    /** The fragment's context; the SDK's app context while the page has no fragment yet (as its fields are built). */
    @Nullable
    public Context getContext() {
        if (mFragment != null) {
            return mFragment.getContext();
        }
        return mFragmentApp != null ? mFragmentApp.getActivity() : getGlobalContext();
    }

    @Nullable
    public Activity getActivity() {
        if (mFragment != null) {
            return mFragment.getActivity();
        }
        return mFragmentApp != null ? mFragmentApp.getActivity() : null;
    }

    @Nullable
    public Bundle getArguments() {
        if (mFragment != null) {
            return mFragment.getArguments();
        }
        return mFragmentApp != null ? mFragmentApp.getArguments() : null;
    }

    public void setArguments(Bundle args) {
        if (mFragment != null) {
            mFragment.setArguments(args);
        }
        if (mFragmentApp != null) {
            mFragmentApp.setArguments(args);
        }
    }

    public Resources getResources() {
        Context context = getContext();
        return context != null ? context.getResources() : Resources.getSystem();
    }

    public String getString(@StringRes int resId) {
        return getResources().getString(resId);
    }

    public String getString(@StringRes int resId, Object... args) {
        return getResources().getString(resId, args);
    }

    @Override
    public boolean canBackPress() {
        return true;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void scrollToTop() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void backRefresh() {
    }

    @Override
    public void setPushData(long data) {
    }

    @Override
    public void setAwakeShareData(long data) {
    }

    @Override
    public void setAwakeData(String data) {
    }

    @Override
    public int getCurrentDramaIndex() {
        return 0;
    }

    @Override
    public void openMoreDialog() {
    }
}
