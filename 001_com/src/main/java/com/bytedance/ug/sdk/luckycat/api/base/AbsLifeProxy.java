/*
 * Gives empty default versions of the fragment lifecycle, argument, resource and permission hooks,
 * so that a fragment such as FragmentV11 can forward every callback here and subclasses override
 * only the ones they need.
 */
package com.bytedance.ug.sdk.luckycat.api.base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 抽象的生命周期代理
 */
public abstract class AbsLifeProxy {

    //生命周期
    public void onCreate(@Nullable Bundle savedInstanceState) {
    }

    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
    }

    /**
     * Returning null means the hosting fragment shows no view unless a subclass overrides this.
     */
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    }

    public void onAttach(Context context) {
    }

    public void onDetach() {
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
    }

    public void onHiddenChanged(boolean hidden) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    //Argument相关
    @Nullable
    public Bundle getArguments() {return null;}
    /**
     * Arguments are not stored here, and the getter above returns null unless it is overridden.
     */
    public void setArguments(@Nullable Bundle args) {}

    /**
     * Null by default; FragmentProxy replaces it with the resources of its context.
     */
    public Resources getResources() {return null;}

    //权限相关
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
    }
    /**
     * Does nothing here, so no permission result arrives unless a subclass passes the request to a
     * real fragment.
     */
    public void requestPermissions(@NonNull String[] permissions, int requestCode) {
    }

}
