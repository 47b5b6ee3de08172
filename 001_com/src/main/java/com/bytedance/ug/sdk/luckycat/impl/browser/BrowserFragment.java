package com.bytedance.ug.sdk.luckycat.impl.browser;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.bytedance.ies.xbridge.model.context.XContextProviderFactory;
import com.bytedance.ug.sdk.luckycat.api.base.FragmentProxy;
import com.bytedance.ug.sdk.luckycat.api.callback.IViewListener;
import com.bytedance.ug.sdk.luckycat.api.utils.Constants;
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.LuckycatJsBridgeHelper;
import com.bytedance.ug.sdk.luckycat.impl.browser.webview.WebViewLoadType;
import com.bytedance.ug.sdk.luckycat.utils.Logger;

/**
 * A reward web page as a fragment: a WebView loading {@link #getUrl()} (the "bundle_url" argument
 * unless a subclass says otherwise), with the reward bridge attached while the page lives.
 * {@link #activeCount()} tells how many such pages are open, so the local push stays away from them.
 */
public class BrowserFragment extends FragmentProxy implements IViewListener {

    private static final String TAG = "BrowserFragment";
    private static int sActiveCount;

    /** Set by the task tab so the page knows it is the tab, not a pushed page. */
    protected boolean isTaskTab;

    private FrameLayout mRoot;
    private WebView mWebView;
    private LuckycatJsBridgeHelper mBridgeHelper;
    private boolean mPageReady;
    private long mVisibleSince;

    public static int activeCount() {
        return sActiveCount;
    }

    /** The page this fragment shows; the "bundle_url" argument by default. */
    protected String getUrl() {
        Bundle args = getArguments();
        return args != null ? args.getString(Constants.BUNDLE_URL) : null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        mRoot = new FrameLayout(inflater.getContext());
        mWebView = new WebView(inflater.getContext());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mRoot.addView(mWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mContentView = mRoot;
        return mRoot;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sActiveCount++;
        String url = getUrl();
        XContextProviderFactory factory = new XContextProviderFactory();
        if (getActivity() != null) {
            factory.registerWeakHolder(android.app.Activity.class, getActivity());
        }
        factory.registerWeakHolder(BrowserFragment.class, this);
        mBridgeHelper = new LuckycatJsBridgeHelper(view.getContext(), mWebView, this, factory);
        if (!TextUtils.isEmpty(url)) {
            mBridgeHelper.onWebViewCreated(url);
        }
        loadUrl(isTaskTab ? WebViewLoadType.TAB_CLICK : WebViewLoadType.OPEN);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mBridgeHelper != null) {
            mBridgeHelper.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mBridgeHelper != null) {
            mBridgeHelper.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mWebView != null) {
            sActiveCount = Math.max(0, sActiveCount - 1);
            if (mBridgeHelper != null) {
                mBridgeHelper.onWebViewDestroyed(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
    }

    /** The page's tab was shown: the page hears it is visible, then onPageShown runs. */
    public void onPageVisible() {
        mVisibleSince = android.os.SystemClock.elapsedRealtime();
        if (mBridgeHelper != null) {
            mBridgeHelper.onResume();
        }
        onPageShown(0);
    }

    /** The page's tab was hidden: the page hears it is no longer visible. */
    public void onPageInvisible() {
        if (mBridgeHelper != null) {
            mBridgeHelper.onPause();
        }
        if (mVisibleSince > 0) {
            Logger.d(TAG, "page stayed " + (android.os.SystemClock.elapsedRealtime() - mVisibleSince) + " ms");
            mVisibleSince = 0;
        }
    }

    /** Loads the page again, as a tab click does. */
    public void refreshPage() {
        loadUrl(WebViewLoadType.TAB_CLICK);
    }

    /** Called each time the page is shown; subclasses add what the host must hear. */
    public void onPageShown(long stayTime) {
        Logger.d(TAG, "page shown " + stayTime);
    }

    // IViewListener

    @Override
    public void loadUrl(WebViewLoadType loadReason) {
        String url = getUrl();
        Logger.d(TAG, "load " + loadReason.getReason() + " " + url);
        if (mWebView != null && !TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public WebView getWebview() {
        return mWebView;
    }

    @Override
    public void updatePageState(boolean show, long time) {
        mPageReady = show;
    }

    public boolean isPageReady() {
        return mPageReady;
    }

    @Override
    public void updateProgress(WebView view, int progress) {
    }

    @Override
    public void showErrorView(WebView view, int errorCode) {
        Logger.e(TAG, "page error " + errorCode);
    }

    @Override
    public void onWebViewPageStarted(WebView view, String url) {
    }

    @Override
    public void onWebViewPageFinished(WebView view, String url) {
    }

    @Override
    public void onWebviewHtmlFinished(WebView view) {
    }

    @Override
    public void dismissLoading(String reason) {
    }

    @Override
    public boolean interceptClose() {
        return false;
    }

    /** Back goes back in the page's history first. */
    @Override
    public boolean onBackPressIntercept() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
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
        if (mWebView != null) {
            mWebView.stopLoading();
        }
    }

    @Override
    public void recoveryWebView() {
        loadUrl(WebViewLoadType.OPEN);
    }
}
