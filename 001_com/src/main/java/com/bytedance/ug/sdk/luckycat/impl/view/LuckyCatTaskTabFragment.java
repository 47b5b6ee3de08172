/*
 * Presents the configured task-tab page as a browser fragment. The URL is read from
 * LuckyCatConfigManager each time it is needed, and both fragment factories attach a fresh
 * argument bundle built from it. Tab visibility and refresh calls are forwarded to the inherited
 * page methods, and the registered tab callback is told when the page is shown. On destroy, any
 * cached pre-rendered page stored under the same URL is taken and destroyed.
 */
package com.bytedance.ug.sdk.luckycat.impl.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.bytedance.ug.sdk.luckycat.api.callback.ITaskTabCallback;
import com.bytedance.ug.sdk.luckycat.api.view.ITaskTabFragment;
import com.bytedance.ug.sdk.luckycat.impl.browser.BrowserFragment;
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager;

public class LuckyCatTaskTabFragment extends BrowserFragment implements ITaskTabFragment {

    private ITaskTabCallback tabCallback;

    public LuckyCatTaskTabFragment() {
        // Set in the constructor so the flag is already true when any lifecycle method of the base
        // class runs.
        this.isTaskTab = true;
    }

    public String getUrl() {
        return LuckyCatConfigManager.getInstance().getTaskTabFullUrl();
    }

    /**
     * A new bundle is built on every call; with a null or empty URL it stays empty, so neither the
     * URL key nor the URL extras are written.
     */
    private Bundle buildArguments() {
        Bundle arguments = new Bundle();
        String url = getUrl();
        if (!TextUtils.isEmpty(url)) {
            arguments.putString("bundle_url", url);
            com.alralin.nounsdk.proguard.browser.BundleHelper.putUrlExtras(arguments, url);
        }
        return arguments;
    }

    @Override
    public void setTaskTabCallback(ITaskTabCallback callback) {
        tabCallback = callback;
    }

    @NonNull
    @Override
    public Fragment getFragment() {
        Fragment fragment = super.getFragment();
        // Replaces whatever arguments the base factory put on the same instance with the URL
        // bundle.
        fragment.setArguments(buildArguments());
        return fragment;
    }

    @NonNull
    @Override
    public android.app.Fragment getFragment2() {
        android.app.Fragment fragment2 = super.getFragment2();
        fragment2.setArguments(buildArguments());
        return fragment2;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onTabVisible() {
        this.onPageVisible();
    }

    @Override
    public void onTabInvisible() {
        this.onPageInvisible();
    }

    @Override
    public void onTabRefresh() {
        this.refreshPage();
    }

    @Override
    public void onPageShown(long stayTime) {
        super.onPageShown(stayTime);
        // The callback stays null until setTaskTabCallback is called, so the show event is dropped
        // before then.
        if (tabCallback != null) {
            tabCallback.onWebViewShow();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cache key is the config's current task-tab URL, read again here rather than kept
        // from load, and the lookup runs only after super.onDestroy.
        com.alralin.nounsdk.proguard.browserpage.BrowserPage page = com.bytedance.ug.sdk.luckycat.impl.browser.PreRenderManager.INSTANCE.takeCachedPage(LuckyCatConfigManager.getInstance().getTaskTabFullUrl());
        if (page != null) {
            page.destroy();
        }
    }
}
