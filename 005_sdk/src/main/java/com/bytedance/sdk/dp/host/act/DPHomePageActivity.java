/*
 * Opens a user profile page from a draw feed. Common params travel as a Serializable intent extra,
 * while the draw params pass through a static field. createFragment turns those draw params into a
 * DPWidgetUserProfileParam and hands it, with the source name and common params from the intent,
 * to a new UserHomeFragment. The params then live in keptParams and are returned to the activity
 * instance that replaces this one after a configuration change.
 */
package com.bytedance.sdk.dp.host.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.proguard.profile.UserHomeFragment;
import com.bytedance.sdk.dp.utils.InnerManager;

import java.io.Serializable;
import java.util.Map;

public class DPHomePageActivity extends FragmentContainerActivity {
    /**
     * Holds the draw params from start() until createFragment consumes them and clears them. An
     * activity recreated after a configuration change gets them back from the one it replaces.
     */
    private static DPWidgetDrawParams pendingParams;
    /**
     * Params this instance consumed; handed to the next instance through
     * onRetainCustomNonConfigurationInstance.
     */
    private DPWidgetDrawParams keptParams;

    public static void start(Map<String, Object> commonParams, DPWidgetDrawParams params) {
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPHomePageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from", "fromDrawFragment");
        // commonParams must be null or a Serializable map, otherwise this cast throws before the
        // activity starts.
        intent.putExtra("common_params", (Serializable) commonParams);
        pendingParams = params;
        context.startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Fragments are not restored from the saved state
        outState.putParcelable("android:support:fragments", null);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return keptParams;
    }

    @Override
    protected Fragment createFragment() {
        // A value retained from the instance being replaced takes precedence over pendingParams.
        if (getLastCustomNonConfigurationInstance() != null) {
            pendingParams = (DPWidgetDrawParams) getLastCustomNonConfigurationInstance();
        }
        // With null params every listener is null and both flags are false. The drama history flag
        // is true when the only-drama bit is set in mDrawContentType, whatever other bits are set.
        DPWidgetUserProfileParam profileParam = DPWidgetUserProfileParam.get()
                .listener(pendingParams == null ? null : pendingParams.mListener)
                .setDisableLuckView(pendingParams != null && pendingParams.mDisableLuckView)
                .dramaAdListener(pendingParams == null ? null : pendingParams.mAdListener)
                .dramaListener(pendingParams == null ? null : pendingParams.mDramaListener)
                .showDramaHistory(
                        pendingParams != null && (pendingParams.mDrawContentType & DPWidgetDrawParams.DRAW_CONTENT_TYPE_ONLY_DRAMA) != 0,
                        pendingParams == null ? null : pendingParams.mDramaDetailConfig);
        // Moving the params into keptParams keeps them for a later recreation and clears the
        // static slot for the next start.
        keptParams = pendingParams;
        pendingParams = null;
        UserHomeFragment fragment = new UserHomeFragment();
        Map<String, Object> customParams = null;
        Intent intent = getIntent();
        if (intent != null) {
            String fromName = intent.getStringExtra("from");
            if (!TextUtils.isEmpty(fromName)) {
                fragment.setSource(fromName);
            }
            // A missing extra gives null, and any throwable from reading or casting is ignored, so
            // customParams stays null.
            try {
                customParams = (Map<String, Object>) intent.getSerializableExtra("common_params");
            } catch (Throwable ignored) {
            }
        }
        fragment.init(profileParam, customParams);
        return fragment.getFragment();
    }
}
