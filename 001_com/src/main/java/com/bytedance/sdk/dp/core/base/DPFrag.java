/*
 * A framework Fragment that forwards each lifecycle callback to an FLifeProxy set through
 * setFragProxy. Every hook except onCreateView first runs the Fragment's own work through super
 * and then calls the proxy. In onCreateView the proxy's view replaces the default one. With no
 * proxy set, the fragment acts as a plain Fragment with no view. A proxy set late misses any hooks
 * that have already run, because nothing is replayed.
 */
package com.bytedance.sdk.dp.core.base;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The framework-fragment twin of {@link DPFragV4}, for hosts whose activities use android.app
 * fragments: it hands its lifecycle on to the page object.
 */
public class DPFrag extends Fragment {
    /**
     * Null until setFragProxy is called; every hook checks it before use.
     */
    private FLifeProxy mFragProxy;

    /**
     * Replaces any earlier proxy and replays nothing, so hooks already called are never seen by
     * the new proxy.
     */
    public void setFragProxy(FLifeProxy proxy) {
        mFragProxy = proxy;
    }

    @Override
    public void onAttach(Context context) {
        // The platform requires super.onAttach. Calling it first means the proxy sees a fragment
        // that is already attached.
        super.onAttach(context);
        if (mFragProxy != null) {
            mFragProxy.onAttach(context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mFragProxy != null) {
            mFragProxy.onCreate(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The proxy's view is returned as is, even when null, and super is then skipped.
        if (mFragProxy != null) {
            return mFragProxy.onCreateView(inflater, container, savedInstanceState);
        }
        // Reached only with no proxy; the plain Fragment default gives no view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The view passed in here is the one returned by onCreateView, so a view made by the proxy
        // comes back to the proxy.
        super.onViewCreated(view, savedInstanceState);
        if (mFragProxy != null) {
            mFragProxy.onViewCreated(view, savedInstanceState);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mFragProxy != null) {
            mFragProxy.onActivityCreated(savedInstanceState);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (mFragProxy != null) {
            mFragProxy.onViewStateRestored(savedInstanceState);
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
    public void onStop() {
        super.onStop();
        if (mFragProxy != null) {
            mFragProxy.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        // Teardown also calls super before the proxy, so the proxy runs after the fragment's own
        // onDestroyView work.
        super.onDestroyView();
        if (mFragProxy != null) {
            mFragProxy.onDestroyView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFragProxy != null) {
            mFragProxy.onDestroy();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mFragProxy != null) {
            mFragProxy.onDetach();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can be called outside the lifecycle order, even before attach. The null check makes
        // such early calls harmless when no proxy is set yet.
        super.setUserVisibleHint(isVisibleToUser);
        if (mFragProxy != null) {
            mFragProxy.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing or hiding the fragment in a transaction reports here and not through onPause or
        // onResume, so this is how the proxy hears of it.
        super.onHiddenChanged(hidden);
        if (mFragProxy != null) {
            mFragProxy.onHiddenChanged(hidden);
        }
    }
}
