/*
 * Builds the quick-click overlay view and adds it full-size either to an activity's content
 * container or to a given container. Both entry points return null when the helper's config
 * reports the feature as off. The activity path also returns null for a null or finishing
 * activity.
 */
package com.bytedance.sdk.dp.core.business.view.digg;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class MultiDiggFactory {

    /**
     * 创建连点效果 View
     *
     * @param activity activity
     * @return View 或者 null
     */
    @Nullable
    public static MultiDiggView createMultiDiggView(Activity activity) {
        if (!MultiDiggConfigHelper.getInstance().isMultiDiggEnable())
            return null;

        if (activity == null || activity.isFinishing()) {
            return null;
        }

        //id from Window.ID_ANDROID_CONTENT
        ViewGroup window = (ViewGroup) activity.findViewById(android.R.id.content);
        return createMultiLieView(window);
    }

    @Nullable
    public static MultiDiggView createMultiLieView(ViewGroup window) {
        if (!MultiDiggConfigHelper.getInstance().isMultiDiggEnable())
            return null;

        if (isValidViewGroup(window)) {
            MultiDiggView multiDiggView = new MultiDiggView(window.getContext());
            // MATCH_PARENT in both directions makes the overlay cover the whole container, and
            // because it is added last it draws above the existing children.
            window.addView(multiDiggView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return multiDiggView;
        }

        return null;
    }

    /**
     * Only RelativeLayout and FrameLayout, including their subclasses, are accepted; any other
     * container, or null, makes the factory return null.
     */
    private static boolean isValidViewGroup(ViewGroup window) {
        return window instanceof RelativeLayout
                || window instanceof FrameLayout;
    }


}
