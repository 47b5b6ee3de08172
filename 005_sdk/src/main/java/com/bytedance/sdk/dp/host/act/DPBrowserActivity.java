/*
 * Shows a URL passed in the launch intent in an in-SDK WebView with a close button and an error
 * view. onCreate validates the url, then wires the close and retry buttons and configures the
 * WebView. The WebView loads the url only when the network is active; otherwise the error view is
 * shown. A shared load callback hides the error view when a page finishes and shows it when the
 * main url fails. Back and close first step back through WebView history and only leave when there
 * is none, and on destroy the WebView is torn down.
 */
package com.bytedance.sdk.dp.host.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.bytedance.sdk.dp.dpsdk_live.R;
import com.bytedance.sdk.dp.host.core.view.DPErrorView;
import com.bytedance.sdk.dp.host.core.web.DPWebView;
import com.bytedance.sdk.dp.host.core.web.WebSettingsHelper;
import com.bytedance.sdk.dp.proguard.toast.ToastUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.StatusBarUtils;

public class DPBrowserActivity extends BaseActivity {

    private DPErrorView errorView;
    private DPWebView webView;

    private String url;

    /**
     * The url travels as the key_url extra; initData reads the same key and rejects a null or
     * empty value.
     */
    public static void start(String url) {
        Intent intent = new Intent(InnerManager.getContext(), DPBrowserActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_url", url);
        InnerManager.getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        overridePendingTransition(R.anim.ttdp_anim_right_in, R.anim.ttdp_anim_no_anim);
        super.onCreate(savedInstanceState);

        if (!initData()) {
            LG.d("DPBrowserActivity", "initData error then call finish");
            finish();
            return;
        }

        initViews();
    }

    @Override
    protected void configureWindow(@Nullable Window window) {
        StatusBarUtils.setLightMode(this);
        StatusBarUtils.setColor(this, Color.WHITE);
    }

    @Override
    protected Object getContentLayout() {
        return R.layout.ttdp_act_browser;
    }

    private void initViews() {
        // Like the back key, close pops one history entry if it can and only finishes the activity
        // when the WebView cannot go back.
        findViewById(R.id.ttdp_browser_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tryGoBack()) {
                    finish();
                }
            }
        });

        errorView = findViewById(R.id.ttdp_browser_error_view);
        errorView.setBackgroundColor(getResources().getColor(R.color.ttdp_white_color));
        errorView.setTipText(getString(R.string.ttdp_str_author_page_error));
        errorView.setTipColor(getResources().getColor(R.color.ttdp_webview_error_text_color));
        errorView.setBtnTvColor(getResources().getColor(R.color.ttdp_webview_error_text_color));
        // Retry reloads the original url only when the network is active; otherwise it shows a
        // no-network toast and leaves the error view up.
        errorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isActive(DPBrowserActivity.this)) {
                    webView.loadUrl(url);
                } else {
                    ToastUtils.show(InnerManager.getContext(),
                            getResources().getString(R.string.ttdp_report_no_network_tip));
                }
            }
        });

        // The retry listener reads webView only when clicked, by which time this assignment has
        // run.
        webView = findViewById(R.id.ttdp_browser_web);
        setupWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null after onDestroy, or when initData failed and initViews never ran. resumeTimers acts
        // on all WebViews in the process, so timers paused elsewhere restart when this page
        // resumes.
        if (webView != null) {
            webView.resumeTimers();
        }
    }

    private void setupWebView() {
        // JavaScript is on and caching is off, applied before the clients are set and before the
        // first load starts.
        WebSettingsHelper.with(this).setJavaScriptEnabled(true).setCacheEnabled(false).apply(webView);
        webView.setWebViewClient(new com.bytedance.sdk.dp.proguard.webclient.BrowserWebViewClient(webListener));
        webView.setWebChromeClient(new com.bytedance.sdk.dp.proguard.webclient.BrowserWebChromeClient(webListener));
        // Without network no load is started, and the error view's retry button then starts the
        // first load.
        if (!NetworkUtils.isActive(this)) {
            errorView.show(true);
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * Returns true when the caller should leave the page, and false when the action was used up by
     * going back one step in history.
     */
    private boolean tryGoBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return false;
        }
        return true;
    }

    /**
     * A field initialiser runs when the activity is constructed, before onCreate, so setupWebView
     * can hand this callback to both clients; it holds a reference to this activity.
     */
    private com.bytedance.sdk.dp.proguard.webclient.WebLoadCallback webListener =
            new com.bytedance.sdk.dp.proguard.webclient.WebLoadCallback() {
        @Override
        protected void onPageFinished(String url) {
            super.onPageFinished(url);
            errorView.show(false);
        }

        @Override
        protected void onReceivedError(String failingUrl, int errorCode, String description) {
            super.onReceivedError(failingUrl, errorCode, description);
            LG.d("DPBrowserActivity", "browser load error: " + errorCode + ", " + description);
            // Only a failure of the main url shows the error view; errors for other requests are
            // only logged and the page stays visible.
            if (failingUrl != null && failingUrl.equals(url)) {
                if (errorView != null) {
                    errorView.show(true);
                }
            }
        }
    };

    /**
     * Returns false for a missing intent or a null or empty key_url, which makes onCreate finish
     * without building any views.
     */
    protected boolean initData() {
        Intent intent = getIntent();
        if (intent == null) {
            LG.d("DPBrowserActivity", "initData error: intent=null");
            return false;
        }
        url = intent.getStringExtra("key_url");
        return !TextUtils.isEmpty(url);
    }

    @Override
    protected void onDestroy() {
        // destroyWebViews detaches and destroys the view; nulling the field makes onResume and
        // tryGoBack skip it afterwards.
        super.onDestroy();
        destroyWebViews(webView);
        webView = null;
    }

    @Override
    public void finish() {
        // The exit transition is set after super.finish so it applies to this finish, including
        // the early finish from onCreate.
        super.finish();
        overridePendingTransition(R.anim.ttdp_anim_no_anim, R.anim.ttdp_anim_right_out);
    }

    @Override
    public void onBackPressed() {
        if (tryGoBack()) {
            super.onBackPressed();
        }
    }

}
