package com.bytedance.sdk.dp.core.act;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.view.Window;

/**
 * The SDK's screens: the window is set up first (initWindow), then the content from getLayoutId,
 * which is a layout id or a ready View.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected View contentView;
    /** The layer over the page that other views (e.g. the luck view) are added to. */
    protected FrameLayout mOtherLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow(getWindow());
        Object layout = getLayoutId();
        if (layout instanceof View) {
            contentView = (View) layout;
        } else {
            contentView = LayoutInflater.from(this).inflate((Integer) layout, null, false);
        }
        FrameLayout root = new FrameLayout(this);
        root.addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mOtherLayout = new FrameLayout(this);
        root.addView(mOtherLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
    }

    protected abstract void initWindow(@Nullable Window window);

    /**
     * @return a layout id (Integer) or a View
     */
    protected abstract Object getLayoutId();

    protected void replaceFragment(@IdRes int resId, Fragment fragment) {
        // Still commits after the state is saved; such a change may be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(resId, fragment)
                .commitAllowingStateLoss();
    }

    /** Frees a web view of the page when the page goes away. */
    protected void clearAllWebView(android.webkit.WebView webView) {
        com.bytedance.sdk.dp.core.business.web.WebViewTweaker.clearWebviewOnDestroy(webView);
    }

    /** Puts a view over the page. */
    protected void addOtherView(View view) {
        if (view != null && mOtherLayout != null) {
            mOtherLayout.addView(view);
        }
    }
}
