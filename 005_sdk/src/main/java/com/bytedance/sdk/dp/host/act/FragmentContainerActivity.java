/*
 * Base for activities that show a single fragment. onCreate gets the fragment from the subclass
 * through createFragment, keeps it in the protected field and places it in the container of a
 * shared layout. The window setup is left empty.
 */
package com.bytedance.sdk.dp.host.act;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.bytedance.sdk.dp.dpsdk_live.R;

abstract class FragmentContainerActivity extends BaseActivity {

    protected Fragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = createFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // commitAllowingStateLoss lets the transaction go through even if state has already been
        // saved.
        transaction.replace(R.id.ttdp_fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected Object getContentLayout() {
        return R.layout.ttdp_act_fragment_container;
    }

    protected abstract Fragment createFragment();

    @Override
    protected void configureWindow(@Nullable Window window) {
    }
}
