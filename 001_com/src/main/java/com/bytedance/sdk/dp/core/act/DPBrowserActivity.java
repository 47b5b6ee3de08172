/*
 * Shows one web page inside the SDK's own browser screen. go() passes the URL in the Intent.
 * onCreate reads it in initData() and finishes at once if it is null or empty. Otherwise
 * initViews() wires the close button, the error view with its retry action, and the web view,
 * whose clients report to mClientListener. A page start hides the error view and a load error for
 * the main URL shows it; both the close button and the back key first step back through the web
 * history before closing.
 */
package com.bytedance.sdk.dp.core.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.bytedance.sdk.dp.core.business.view.DPErrorView;
import com.bytedance.sdk.dp.core.business.web.DPWebSettings;
import com.bytedance.sdk.dp.core.business.web.DPWebView;
import com.bytedance.sdk.dp.core.business.web.news.INewsClientListener;
import com.bytedance.sdk.dp.core.business.web.news.NewsWebChromeClient;
import com.bytedance.sdk.dp.core.business.web.news.NewsWebClient;
import com.bytedance.sdk.dp.core.util.ToastUtil;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.StatusBarUtil;
import com.alralin.nounsdk.noun_lite.R;

public class DPBrowserActivity extends BaseActivity {
    private static final String TAG = "DPBrowserActivity";

    protected static final String BUNDLE_KEY_URL = "key_url";

    private DPWebView mWebView;
    private String mUrl;
    private DPErrorView mErrorView;

    public static void go(String url) {
        Intent intent = new Intent(InnerManager.getContext(), DPBrowserActivity.class);
        // Needed because InnerManager's context may not be an Activity, and Android requires this
        // flag for starts from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(BUNDLE_KEY_URL, url);

        InnerManager.getContext().startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        overridePendingTransition(R.anim.ttdp_anim_right_in, R.anim.ttdp_anim_no_anim);
        super.onCreate(savedInstanceState);
        if (!initData()) {
            LG.d(TAG, "initData error then call finish");
            finish();
            return;
        }
        initViews();
    }

    @Override
    protected void initWindow(@Nullable Window window) {
        StatusBarUtil.setDarkMode(this);
        StatusBarUtil.setColor(this, Color.WHITE);
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.ttdp_act_browser;
    }

    private void initViews() {
        findViewById(R.id.ttdp_browser_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canGoBack() steps the page back itself and returns false when history exists, so
                // a tap closes the screen only once the web view has no page to go back to.
                if (canGoBack()) {
                    finish();
                }
            }
        });
        mErrorView = findViewById(R.id.ttdp_browser_error_view);
        // The error view is styled white with the web error text color and reuses the author-page
        // error string.
        mErrorView.setBackgroundColor(getResources().getColor(R.color.ttdp_white_color));
        mErrorView.setTipText(getString(R.string.ttdp_str_author_page_error));
        mErrorView.setTipColor(getResources().getColor(R.color.ttdp_webview_error_text_color));
        mErrorView.setBtnTvColor(getResources().getColor(R.color.ttdp_webview_error_text_color));
        mErrorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads the original URL only when a network is active; otherwise it shows
                // a no-network toast and leaves the error view as it is.
                if (NetworkUtils.isActive(DPBrowserActivity.this)) {
                    mWebView.loadUrl(mUrl);
                } else {
                    ToastUtil.show(InnerManager.getContext(), getResources().getString(R.string.ttdp_report_no_network_tip));
                }
            }
        });
        mWebView = findViewById(R.id.ttdp_browser_web);
        // initWebView() uses both mWebView and mErrorView, so it must run after both are looked
        // up.
        initWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            // resumeTimers acts on all WebViews in the process, not only this one, and is called
            // on every resume.
            mWebView.resumeTimers();
        }
    }

    private void initWebView() {
        // Hardware acceleration on and zoom off are applied before any URL is loaded.
        DPWebSettings.with(this).enableHardwareAcceleration(true).setSupportZoom(false)
                .apply(mWebView);

        mWebView.setWebViewClient(new NewsWebClient(mClientListener));
        mWebView.setWebChromeClient(new NewsWebChromeClient(mClientListener));
        // With no network the page is not loaded at all; the error view is shown and the retry
        // button is the way to load it later.
        if (!NetworkUtils.isActive(this)) {
            mErrorView.show(true);
        } else {
            mWebView.loadUrl(mUrl);
        }
    }

    /**
     * Has a side effect: when the web view has history it goes back one page and returns false,
     * telling the caller not to close. With no history, or no web view, it returns true.
     */
    private boolean canGoBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return false;
        }
        return true;
    }

    private INewsClientListener mClientListener = new INewsClientListener() {
        @Override
        protected void onPageStarted(String url) {
            super.onPageStarted(url);
            // A new page load hides any error left by an earlier failure or by the offline start.
            mErrorView.show(false);
        }

        @Override
        protected void onError(String url, int errorCode, String description) {
            super.onError(url, errorCode, description);
            LG.d(TAG, "browser load error: " + errorCode + ", " + description);
            // Errors for other URLs, such as sub-resources, are only logged; the error view
            // appears only when the failing URL string equals mUrl.
            if (url == null || !url.equals(mUrl)) {
                return;
            }
            if (mErrorView != null) {
                mErrorView.show(true);
            }
        }
    };

    /**
     * Returns false, which makes onCreate finish, when there is no Intent or the URL extra is null
     * or empty.
     */
    protected boolean initData() {
        Intent intent = getIntent();
        if (intent == null) {
            LG.d(TAG, "initData error: intent=null");
            return false;
        }
        mUrl = intent.getStringExtra(BUNDLE_KEY_URL);
        if (TextUtils.isEmpty(mUrl)) {
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the web view through the base class helper and drops the reference, which the
        // null check in onResume relies on.
        clearAllWebView(mWebView);
        mWebView = null;
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set after super.finish, so finishing by any path, including the
        // close button, uses the slide-out-right transition.
        overridePendingTransition(R.anim.ttdp_anim_no_anim, R.anim.ttdp_anim_right_out);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web history; the activity closes only when there is nothing left to
        // go back to.
        if (canGoBack()) {
            super.onBackPressed();
        }
    }

}
