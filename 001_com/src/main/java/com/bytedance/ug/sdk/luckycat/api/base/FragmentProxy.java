/*
 * Binds a proxy object to either a support-library fragment or a platform fragment, creating
 * FragmentV4 or FragmentV11 on demand and setting itself as the target of their forwarded calls.
 * The activity, context, argument and permission accessors check the support fragment first, then
 * the platform one. Resume, pause, hidden and user-visible-hint callbacks feed one visibility
 * state, and subclasses get onFragmentShow or onFragmentHide only when that state flips.
 */
package com.bytedance.ug.sdk.luckycat.api.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.bytedance.ug.sdk.luckycat.api.callback.ITaskTabCallback;
import com.bytedance.ug.sdk.luckycat.api.view.ITaskTabFragment;
import com.bytedance.ug.sdk.luckycat.utils.Logger;

/**
 * Fragment代理类
 * 封装了Fragment代理类的行为，兼容v4和应用自带Fragment
 */

public abstract class FragmentProxy extends AbsLifeProxy implements ITaskTabFragment {

    private static final String TAG = "FragmentProxy";

    /**
     * Set by getFragment and by getFragment2. Both can be set if both were called, and the support
     * fragment then wins wherever both are checked.
     */
    protected Fragment mFragment;
    protected android.app.Fragment mFragmentApp;
    /**
     * Cached by onAttach, or filled lazily in getActivity, and cleared in onDetach.
     */
    private Activity mActivity;

    /**
     * Not assigned in this class; a subclass must set it before findById is used.
     */
    protected View mContentView;

    private boolean mResumed = false;//判断是否有Resumed
    /**
     * Starts true, so a fragment that never receives setUserVisibleHint counts as visible once it
     * is resumed and not hidden.
     */
    private boolean mIsVisibleHint = true;//判断setVisibleHint
    private boolean mHidden = false;//判断是否hidden
    private boolean mVisible = false;//判断是否visible

    //生命周期

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A context that is not an Activity throws ClassCastException, which is caught and leaves
        // mActivity unchanged, so getActivity can still fetch the activity from the fragment.
        try {
            mActivity = (Activity) context;
        } catch (Throwable t) {
            //保护
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    public boolean isV4Support() {
        return mFragment != null;
    }

    public boolean isAdded() {
        if (mFragment != null) {
            return mFragment.isAdded();
        } else if (mFragmentApp != null) {
            return mFragmentApp.isAdded();
        }
        return false;
    }

    /**
     * Asks the fragment only when the cache is empty, and the result stays cached until onDetach.
     */
    public Activity getActivity() {
        if (mActivity == null) {
            if (mFragment != null) {
                mActivity = mFragment.getActivity();
            } else if (mFragmentApp != null) {
                mActivity = mFragmentApp.getActivity();
            }
        }
        return mActivity;
    }

    /**
     * 获取上下文
     *
     * @return
     */
    public Context getContext() {
        // Platform Fragment.getContext exists only from API 23, so older versions use the
        // fragment's activity. If that gives nothing, the cached activity is used, and the result
        // is null when neither exists.
        Context context = null;
        if (mFragment != null) {
            context = mFragment.getContext();
        } else if (mFragmentApp != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                context = mFragmentApp.getContext();
            } else {
                context = mFragmentApp.getActivity();
            }
        }
        if (null == context && mActivity != null) {
            context = mActivity;
        }
        return context;
    }


    /**
     * 通过id查找控件
     *
     * @param id 控件的资源id
     * @param <T> View的子类
     * @return findById
     */
    public <T extends View> T findById(@IdRes int id) {
        return mContentView.findViewById(id);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleHint = isVisibleToUser;
        onVisibilityChanged();
        Logger.i(TAG, "setUserVisibleHint = " + isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mHidden = hidden;
        onVisibilityChanged();
        Logger.i(TAG, "onHiddenChanged = " + hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumed = true;
        onVisibilityChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        mResumed = false;
        onVisibilityChanged();
        Logger.i(TAG, "frag proxy pause");
    }

    private void onVisibilityChanged() {
        // For example, onResume with the hint true and not hidden turns visible true and runs
        // onFragmentShow once. Then setUserVisibleHint(false) turns it false and runs
        // onFragmentHide. A repeated onPause with the state already false fires nothing.
        boolean visible = mIsVisibleHint && mResumed && !mHidden;
        if (visible != mVisible) {
            mVisible = visible;
            if (mVisible) {
                onFragmentShow();
            } else {
                onFragmentHide();
            }
        }
    }

    //Fragment是否可见
    public boolean isFragVisible() {
        return mVisible;
    }

    @Nullable
    @Override
    public Bundle getArguments() {
        if (mFragment != null) {
            return mFragment.getArguments();
        } else if (mFragmentApp != null) {
            return mFragmentApp.getArguments();
        }
        return super.getArguments();
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        // The base setter stores nothing, so the arguments live only in whichever fragment exists;
        // if no fragment exists yet, they are not kept.
        super.setArguments(args);
        if (mFragment != null) {
            mFragment.setArguments(args);
        } else if (mFragmentApp != null) {
            mFragmentApp.setArguments(args);
        }
    }

    @Override
    public Resources getResources() {
        // Needs getContext to be non-null, so call this only after a fragment or an attached
        // activity exists.
        return getContext().getResources();
    }

    //子类override事件
    protected void onFragmentShow() {
        Logger.d(getClass().getSimpleName(), "onFragmentShow");
    }

    protected void onFragmentHide() {
        Logger.d(getClass().getSimpleName(), "onFragmentHide");
    }

    /**
     * 获取 support v4 的FM
     *
     * @return v4Mangger
     */
    protected FragmentManager getFragmentManagerV4() {
        if (mFragment != null) {
            return mFragment.getChildFragmentManager();
        }
        return null;
    }

    /**
     * 获取 app 标准的FM
     *
     * @return appMangger
     */
    protected android.app.FragmentManager getFragmentManagerV11() {
        if (mFragmentApp != null) {
            // Platform child fragment managers exist only from API 17; below that, the fragment's
            // own manager is returned instead.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ?
                    mFragmentApp.getChildFragmentManager() : mFragmentApp.getFragmentManager();
        }
        return null;
    }

    /**
     * 获取v4的Fragment
     *
     * @return
     */
    @Override
    @NonNull
    public Fragment getFragment() {
        // An existing FragmentV4 is bound to this proxy again on each call, while any other
        // support fragment is returned as it is; getFragment2 follows the same pattern for
        // FragmentV11.
        if (mFragment != null) {
            if (mFragment instanceof FragmentV4) {
                ((FragmentV4) mFragment).setFragProxy(this);
            }
            return mFragment;
        }
        FragmentV4 fragmentV4 = new FragmentV4();
        fragmentV4.setFragProxy(this);

        mFragment = fragmentV4;
        return mFragment;
    }

    /**
     * 创建fragment对象
     *
     * @return appFragment
     */
    @Override
    @NonNull
    public android.app.Fragment getFragment2() {
        if (mFragmentApp != null) {
            if (mFragmentApp instanceof FragmentV11) {
                ((FragmentV11) mFragmentApp).setFragProxy(this);
            }
            return mFragmentApp;
        }

        FragmentV11 fragmentV11 = new FragmentV11();
        fragmentV11.setFragProxy(this);

        mFragmentApp = fragmentV11;
        return mFragmentApp;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void requestPermissions(@NonNull String[] permissions, int requestCode) {
        // The base call does nothing. The request goes to the support fragment, or to the platform
        // fragment on API 23 and up. On older platform versions it is only logged, so no result
        // callback follows.
        super.requestPermissions(permissions, requestCode);
        if (mFragment != null) {
            mFragment.requestPermissions(permissions, requestCode);
        } else if (mFragmentApp != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mFragmentApp.requestPermissions(permissions, requestCode);
            } else {
                Logger.i(TAG,
                        "Call requestPermissions of platform fragment on API Level < 23.");
            }
        }
    }

    /**
     * These tab hooks and setTaskTabCallback below do nothing here, and the callback is not kept.
     */
    @Override
    public void onTabVisible() {

    }

    @Override
    public void onTabInvisible() {

    }

    @Override
    public void onTabRefresh() {

    }

    @Override
    public void setTaskTabCallback(ITaskTabCallback callback) {

    }
}
