/*
 * Base for the SDK's host activities. onCreate first checks that the plugin-running flag agrees
 * with whether this class came from the plugin class loader, and finishes at once if they differ.
 * Otherwise it lets the subclass style the window and supply its layout. That layout is stacked
 * under an empty full-size overlay FrameLayout inside a new root, so views added later through
 * addOverlayView draw above the content. Subclasses also get helpers to tear down WebViews and
 * swap fragments, and each destroy cancels toasts tied to this activity.
 */
package com.bytedance.sdk.dp.host.act;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.host.core.web.WebViewUtils;
import com.bytedance.sdk.dp.impl.DPSdkInitHelper;
import com.bytedance.sdk.dp.proguard.toast.ToastUtils;
import com.bytedance.sdk.dp.utils.ZeusUtils;

public abstract class BaseActivity extends AppCompatActivity {

    protected View contentView;
    protected FrameLayout overlayContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Passing null to super keeps saved state from being restored into an activity that is
        // about to finish; super must still be called before returning, or the framework throws
        // SuperNotCalledException.
        if (DPSdkInitHelper.isRunningPlugin() != isPluginLoaded()) {
            // 运行环境与加载方式不一致时直接关闭
            super.onCreate(null);
            finish();
            return;
        }

        super.onCreate(savedInstanceState);
        // configureWindow runs after super.onCreate but before setContentView, so window and
        // status bar styling are in place before the content is attached.
        configureWindow(getWindow());

        // getContentLayout returns either a ready View or a layout resource id; any other non-View
        // value fails the Integer cast.
        Object layout = getContentLayout();
        if (layout instanceof View) {
            contentView = (View) layout;
        } else {
            contentView = LayoutInflater.from(this).inflate((Integer) layout, null, false);
        }
        FrameLayout realContainer = new FrameLayout(this);
        // -1 is MATCH_PARENT for both sizes; the overlay is added second so it sits above
        // contentView in z-order.
        realContainer.addView(contentView, new FrameLayout.LayoutParams(-1, -1));
        overlayContainer = new FrameLayout(this);
        realContainer.addView(overlayContainer, new FrameLayout.LayoutParams(-1, -1));
        setContentView(realContainer);
    }

    /**
     * Does nothing for a null view, or when the overlay container was never built because onCreate
     * finished early.
     */
    protected void addOverlayView(View view) {
        if (view != null && overlayContainer != null) {
            overlayContainer.addView(view);
        }
    }

    protected abstract void configureWindow(@Nullable Window window);

    /**
     * 内容主布局
     *
     * @return 返回 View 或布局资源id
     */
    protected abstract Object getContentLayout();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ToastUtils.cancel(this);
    }

    /**
     * Each non-null view is detached from this activity and then destroyed; a failure on one view
     * is swallowed so the remaining views are still processed.
     */
    protected void destroyWebViews(WebView... views) {
        if (views == null) {
            return;
        }
        for (WebView view : views) {
            if (view != null) {
                try {
                    WebViewUtils.detach(this, view);
                    WebViewUtils.destroy(view);
                } catch (Throwable ignore) {
                }
            }
        }
    }

    /**
     * commitAllowingStateLoss lets the replace go through even after state has been saved, at the
     * cost of the change not being kept in that saved state.
     */
    protected void replaceFragment(@IdRes int resId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(resId, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * 是否是插件加载的
     *
     * @return 是否是插件加载的
     */
    protected boolean isPluginLoaded() {
        // True when the plugin loader registered for the SDK's package is the same loader that
        // loaded this activity.
        return ZeusUtils.getPluginClassLoader(DPSdkInitHelper.getPackageName()) == getClassLoader();
    }
}
