/*
 * Forwards the support Fragment's lifecycle, visibility and permission callbacks to a proxy, so
 * the proxy can act as the fragment without subclassing it. Only calls made after setFragProxy
 * reach the proxy, so one set late misses the earlier steps. Every override except onCreateView
 * runs super before forwarding. In onCreateView a proxy replaces the super call entirely and
 * supplies the view.
 */
package com.bytedance.ug.sdk.luckycat.api.base;

import android.support.v4.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The support-library twin of FragmentV11: a support Fragment that passes each lifecycle call to an AbsLifeProxy after running its own
 * super method. Without a proxy it behaves as a plain Fragment.
 */
public class FragmentV4 extends Fragment {
    /**
     * Null until setFragProxy is called. Each override null-checks it, so with no proxy the
     * forward is simply skipped.
     */
    private AbsLifeProxy mFragProxy;

    /**
     * Replaces any earlier proxy. Passing null stops forwarding for every later callback.
     */
    public void setFragProxy(AbsLifeProxy proxy) {
        mFragProxy = proxy;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Super runs first, as Fragment overrides must call it. The proxy then gets the same saved
        // state, which is null on a fresh start.
        super.onCreate(savedInstanceState);
        if (mFragProxy != null) {
            mFragProxy.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (mFragProxy != null) {
            mFragProxy.onViewStateRestored(savedInstanceState);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The proxy's view is returned as-is, even null, because super is skipped in this branch.
        // Without a proxy the Fragment default applies.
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
        if (mFragProxy != null) {
            mFragProxy.onAttach(context);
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
        // The user-visible hint and onHiddenChanged are separate signals. Each reaches the proxy
        // unchanged, after the Fragment has recorded it.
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
        // The proxy reference is not cleared here, so it stays set after the fragment is
        // destroyed.
        super.onDestroy();
        if (mFragProxy != null) {
            mFragProxy.onDestroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // Both arrays go to the proxy as received, with grantResults[i] answering permissions[i]
        // for the same requestCode.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mFragProxy != null) {
            mFragProxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
