package com.bytedance.sdk.dp.core.business.ad;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Small helpers for placing rendered ad views.
 */
public final class AdUtils {

    private AdUtils() {
    }

    /** Centres every child of the container (rendered ad views come with their own size). */
    public static void centerAd(FrameLayout container) {
        if (container == null) {
            return;
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) lp).gravity = Gravity.CENTER;
                child.setLayoutParams(lp);
            }
        }
    }
}
