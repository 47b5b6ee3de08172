package com.bytedance.sdk.dp.core.act;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * The SDK's screens: the window is set up first (initWindow), then the content from getLayoutId,
 * which is a layout id or a ready View.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected View contentView;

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
        setContentView(contentView);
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
}
