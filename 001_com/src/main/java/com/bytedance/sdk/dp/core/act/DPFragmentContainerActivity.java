/*
 * Base for screens that show a single fragment: onCreate calls the subclass's createFragment()
 * once and puts the result into the shared layout's container. It commits with
 * commitAllowingStateLoss, so the commit does not throw if state was already saved.
 */
package com.bytedance.sdk.dp.core.act;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Window;

import com.alralin.nounsdk.noun_lite.R;

abstract class DPFragmentContainerActivity extends BaseActivity {

    protected Fragment mFragment;

    @Override
    protected void initWindow(@Nullable Window window) {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFragment = createFragment();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.ttdp_fragment_container, mFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.ttdp_act_fragment_container;
    }

    protected abstract Fragment createFragment();

}
