package com.bytedance.sdk.dp.core.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * Registered while a fragment is attached: when the fragment's activity is destroyed it stops
 * listening, so the application keeps no reference to the fragment or its activity.
 */
public class FragmentClear implements Application.ActivityLifecycleCallbacks {
    private final WeakReference<Fragment> mFragment;

    public FragmentClear(Fragment fragment) {
        mFragment = new WeakReference<>(fragment);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Fragment fragment = mFragment.get();
        if (fragment == null || fragment.getActivity() == null || fragment.getActivity() == activity) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
