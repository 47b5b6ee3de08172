package com.bytedance.ug.sdk.luckycat.impl.browser;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.alralin.nounsdk.proguard.browserpage.BrowserPage;
import com.bytedance.ug.sdk.luckycat.api.base.FragmentProxy;
import com.bytedance.ug.sdk.luckycat.api.utils.Constants;
import com.bytedance.ug.sdk.luckycat.impl.browser.webview.WebViewLoadType;
import com.bytedance.ug.sdk.luckycat.utils.Logger;

/**
 * A reward web page as a fragment: the host ({@link BrowserHost}) of the task page
 * ({@link BrowserPage}) on {@link #getUrl()} (the "bundle_url" argument unless a subclass says
 * otherwise), a page pre-rendered for that url when there is one. The page brings its web view,
 * its client and the reward bridge, and hears the fragment's lifecycle.
 * {@link #activeCount()} tells how many such pages the user sees, so the local push stays away from them.
 */
public class BrowserFragment extends FragmentProxy implements BrowserHost {

    private static final String TAG = "BrowserFragment";
    private static int sActiveCount;

    /** Set by the task tab so the page knows it is the tab, not a pushed page. */
    protected boolean isTaskTab;

    private FrameLayout mRoot;
    private BrowserPage mPage;
    private long mVisibleSince;

    public static int activeCount() {
        return sActiveCount;
    }

    /** The page this fragment shows; the "bundle_url" argument by default. */
    @Override
    public String getUrl() {
        Bundle args = getArguments();
        return args != null ? args.getString(Constants.BUNDLE_URL) : null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        mRoot = new FrameLayout(inflater.getContext());
        mContentView = mRoot;
        return mRoot;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String url = getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mPage = PreRenderManager.INSTANCE.takeCachedPage(url);
        if (mPage == null) {
            mPage = new BrowserPage(url);
        }
        mPage.flushPendingTasks(isTaskTab ? WebViewLoadType.TAB_CLICK : WebViewLoadType.OPEN);
        mPage.attach(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPage != null) {
            mPage.onHostResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPage != null) {
            mPage.onHostPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPage != null) {
            mPage.onHostStop();
        }
    }

    /** Counted while the user sees the page: resumed, its tab selected and not hidden. */
    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        sActiveCount++;
    }

    @Override
    protected void onFragmentHide() {
        super.onFragmentHide();
        sActiveCount--;
    }

    /** The page leaves the view; a pre-rendered url's page is kept for the next host, others end. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPage != null) {
            mPage.detach();
            if (!PreRenderManager.INSTANCE.recyclePage(getUrl(), mPage)) {
                mPage.destroy();
            }
            mPage = null;
        }
    }

    /** The page's tab was shown: the page hears it is visible, then onPageShown runs. */
    public void onPageVisible() {
        mVisibleSince = android.os.SystemClock.elapsedRealtime();
        if (mPage != null) {
            mPage.onPageResumed();
        }
        onPageShown(0);
    }

    /** The page's tab was hidden: the page hears it is no longer visible. */
    public void onPageInvisible() {
        if (mPage != null) {
            mPage.onPagePaused();
        }
        if (mVisibleSince > 0) {
            Logger.d(TAG, "page stayed " + (android.os.SystemClock.elapsedRealtime() - mVisibleSince) + " ms");
            mVisibleSince = 0;
        }
    }

    /** Loads the page again, as a tab click does. */
    public void refreshPage() {
        if (mPage != null) {
            mPage.loadUrl(WebViewLoadType.TAB_CLICK);
        }
    }

    /** Called each time the page is shown; subclasses add what the host must hear. */
    public void onPageShown(long stayTime) {
        Logger.d(TAG, "page shown " + stayTime);
    }

    public WebView getWebview() {
        return mPage != null ? mPage.getWebview() : null;
    }

    /** Back goes back in the page's history first. */
    public boolean onBackPressIntercept() {
        WebView webView = getWebview();
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /** Goes back in the page's history; false when there is nothing to go back to. */
    public boolean handleBack() {
        return onBackPressIntercept();
    }

    /** The hosting screen is finishing: the page stops loading. */
    public void onFinish() {
        WebView webView = getWebview();
        if (webView != null) {
            webView.stopLoading();
        }
    }

    // BrowserHost

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public ViewGroup getContainerView() {
        return mRoot;
    }

    /** The page is ready; it painted first after topOffset ms. */
    @Override
    public void setTopOffset(long topOffset) {
        Logger.d(TAG, "page ready " + topOffset);
    }

    @Override
    public Bundle getExtras() {
        return getArguments();
    }

    /** The page asks to close (it failed to load and its url says close_on_error): its screen closes. */
    @Override
    public void dismiss() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
