package com.bytedance.sdk.dp.core.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.alralin.nounsdk.proguard.lifecycle.ActivityTracker;

import java.lang.ref.WeakReference;

/**
 * Registered while a fragment is attached: when the fragment's activity is destroyed it stops
 * listening, so the application keeps no reference to the fragment or its activity.
 */
public class FragmentClear extends ActivityTracker.LifecycleAdapter {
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
}
