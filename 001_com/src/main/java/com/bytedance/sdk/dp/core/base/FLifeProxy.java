/*
 * A base class with one empty hook for each Fragment callback that DPFrag forwards; a page
 * overrides only the hooks it needs. The hooks run in the order the host fragment receives its
 * callbacks.
 */
package com.bytedance.sdk.dp.core.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The lifecycle a fragment (DPFragV4) hands on to the SDK's page object; every hook does nothing
 * unless the page overrides it.
 */
public abstract class FLifeProxy {

    public void onAttach(Context context) {
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
    }

    /**
     * Returning null here leaves the fragment with no view, because DPFrag returns this value
     * instead of its own default; a page that shows anything must override this.
     */
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    }

    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    /**
     * This hook can arrive before onAttach or while no view exists, so an override cannot rely on
     * a context or a view.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
    }

    public void onHiddenChanged(boolean hidden) {
    }
}
