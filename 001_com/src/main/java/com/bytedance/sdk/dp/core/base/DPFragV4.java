/*
 * A support-library Fragment that forwards its lifecycle callbacks to an optional FLifeProxy. Each
 * hook calls the Fragment superclass first and then the proxy. The exception is onCreateView,
 * where a proxy replaces the default view creation. While attached, the fragment registers a
 * FragmentClear callback built around itself with the application. On creation it clears any child
 * fragments before the proxy's onCreate runs. With no proxy set, it behaves as a plain Fragment.
 */
package com.bytedance.sdk.dp.core.base;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.dp.utils.ZeusUtils;

import java.util.List;

public class DPFragV4 extends Fragment {

    /**
     * This may stay null, and every hook checks for that. It must be set before a lifecycle event
     * for the proxy to see that event; earlier events are not replayed.
     */
    private FLifeProxy mFragProxy;

    /**
     * Created once per instance with a reference to this fragment. onAttach registers it with the
     * application, and onDetach unregisters it, so it is active only while the fragment is
     * attached.
     */
    Application.ActivityLifecycleCallbacks callbacks = new FragmentClear(this);

    public void setFragProxy(FLifeProxy proxy) {
        mFragProxy = proxy;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //移除ChildFragmentManager中已有的子Fragment
        List<Fragment> chiFragments = getChildFragmentManager().getFragments();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (Fragment fragment : chiFragments) {
            transaction.remove(fragment);
        }
        // commitNow runs the removal synchronously, so the children are gone before the proxy is
        // called. The AllowingStateLoss variant avoids the exception that a normal commit throws
        // after state has been saved.
        transaction.commitNowAllowingStateLoss();
        if (mFragProxy != null) {
            mFragProxy.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (mFragProxy != null) {
            mFragProxy.onViewStateRestored(savedInstanceState);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When a proxy is present, its view fully replaces the default and super.onCreateView is
        // not called. A null from the proxy means the fragment has no view.
        if (mFragProxy != null) {
            return mFragProxy.onCreateView(inflater, container, savedInstanceState);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mFragProxy != null) {
            mFragProxy.onViewCreated(view, savedInstanceState);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mFragProxy != null) {
            mFragProxy.onActivityCreated(savedInstanceState);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failures while looking up the application or registering the callback are printed and
        // swallowed, so the proxy still receives onAttach.
        try {
            Application ctx = ZeusUtils.getAppApplication();
            // The application can be null, and then no callback is registered. Unregistering later
            // on detach is likewise skipped.
            if (ctx != null) {
                ctx.registerActivityLifecycleCallbacks(callbacks);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (mFragProxy != null) {
            mFragProxy.onAttach(context);
        }
    }

    @Override
    public void onDetach() {
        // The callback is unregistered before super.onDetach. The proxy is told only after both
        // steps.
        try {
            Application ctx = ZeusUtils.getAppApplication();
            if (ctx != null) {
                ctx.unregisterActivityLifecycleCallbacks(callbacks);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onDetach();
        if (mFragProxy != null) {
            mFragProxy.onDetach();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The visibility hint and hidden state are passed straight through. The proxy gets the
        // same boolean that the Fragment superclass received.
        super.setUserVisibleHint(isVisibleToUser);
        if (mFragProxy != null) {
            mFragProxy.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mFragProxy != null) {
            mFragProxy.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mFragProxy != null) {
            mFragProxy.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mFragProxy != null) {
            mFragProxy.onPause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mFragProxy != null) {
            mFragProxy.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mFragProxy != null) {
            mFragProxy.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mFragProxy != null) {
            mFragProxy.onDestroyView();
        }
    }

    @Override
    public void onDestroy() {
        // The proxy is notified last, after super.onDestroy has run, which is the same order used
        // by the other teardown hooks here.
        super.onDestroy();
        if (mFragProxy != null) {
            mFragProxy.onDestroy();
        }
    }
}
