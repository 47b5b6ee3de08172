/*
 * Opens a user home page inside the single-fragment container. enterFromDrawFragment() puts the
 * origin tag and the common params map in the Intent and the draw widget params in a static, then
 * starts the activity. createFragment() builds a DPWidgetUserProfileParam from those draw params
 * and passes it, with the Intent data, to a DPHomePageFragment.
 */
package com.bytedance.sdk.dp.core.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.core.business.buhomepage.DPHomePageFragment;
import com.bytedance.sdk.dp.utils.InnerManager;

import java.io.Serializable;
import java.util.Map;

public class DPHomePageActivity extends DPFragmentContainerActivity {

    private static final String FROM = "from";
    private static final String BUNDLE_KEY_COMMON_PARAMS = "common_params";

    private static DPWidgetDrawParams sDrawWidgetParams;
    // The params this instance was built with, handed on to the instance that replaces it on a
    // configuration change.
    private DPWidgetDrawParams mDrawWidgetParams;

    public static void enterFromDrawFragment(Map<String, Object> commonParams, DPWidgetDrawParams param) {
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPHomePageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(FROM, "fromDrawFragment");
        // Precondition: commonParams must be Serializable or null, or this cast throws
        // ClassCastException before the activity starts.
        intent.putExtra(BUNDLE_KEY_COMMON_PARAMS, (Serializable) commonParams);
        // The draw params go through a static, not the Intent. Only the latest call's params
        // survive, and createFragment() consumes them; a recreated instance gets them back from
        // the one it replaces.
        sDrawWidgetParams = param;

        context.startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Overwrites the support library's saved fragment state with null, so a recreated activity
        // restores no old fragments and createFragment() supplies the only one.
        outState.putParcelable("android:support:fragments", null);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return mDrawWidgetParams;
    }

    @Override
    protected Fragment createFragment() {
        // A retained instance from a configuration change takes precedence over whatever the
        // static holds.
        if (getLastCustomNonConfigurationInstance() != null) {
            sDrawWidgetParams = (DPWidgetDrawParams) getLastCustomNonConfigurationInstance();
        }
        // With no draw params the listener is null and the luck view stays enabled.
        DPWidgetUserProfileParam param = DPWidgetUserProfileParam.get()
                .listener(sDrawWidgetParams == null ? null : sDrawWidgetParams.mListener)
                // 关闭红包
                .setDisableLuckView(sDrawWidgetParams != null && sDrawWidgetParams.mDisableLuckView);
        // Drama history is set up only when a drama detail config exists; the flag passed is
        // whether mDrawContentType has the DRAW_CONTENT_TYPE_ONLY_DRAMA bit set.
        if (sDrawWidgetParams != null && sDrawWidgetParams.mDramaDetailConfig != null) {
            param.showDramaHistory((sDrawWidgetParams.mDrawContentType & DPWidgetDrawParams.DRAW_CONTENT_TYPE_ONLY_DRAMA) != 0, sDrawWidgetParams.mDramaDetailConfig);
        }

        // 清除draw参数
        mDrawWidgetParams = sDrawWidgetParams;
        // Clearing the static means a later launch without new params starts with none instead of
        // reusing these.
        sDrawWidgetParams = null;

        DPHomePageFragment fragment = new DPHomePageFragment();
        Intent intent;
        Map<String, Object> commonParams = null;
        if ((intent = getIntent()) != null) {
            String from = intent.getStringExtra(FROM);
            if (!TextUtils.isEmpty(from)) {
                fragment.setFrom(from);
            }
            // Any failure while reading or casting the common params is swallowed, and the
            // fragment then gets null.
            try {
                commonParams = (Map<String, Object>) intent.getSerializableExtra(BUNDLE_KEY_COMMON_PARAMS);
            } catch (Throwable th) {
            }
        }
        fragment.setParam(param, commonParams);
        return fragment.getFragment();
    }

}
