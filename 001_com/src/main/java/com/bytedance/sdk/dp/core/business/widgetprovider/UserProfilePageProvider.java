/*
 * Builds a fresh user-profile fragment for the page type in the given parameter and returns it as
 * a widget. Each supported type maps to one fragment class. That fragment receives the parameter
 * through setParam, with a null second argument, before it is returned.
 */
package com.bytedance.sdk.dp.core.business.widgetprovider;

import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.core.business.base.FragMVVMProxy;
import com.bytedance.sdk.dp.core.business.buhomepage.DPDramaHistoryFragment;
import com.bytedance.sdk.dp.core.business.buhomepage.DPFavoriteVideoFragment;
import com.bytedance.sdk.dp.core.business.buhomepage.DPFollowListFragment;
import com.bytedance.sdk.dp.core.business.buhomepage.DPHomePageFragment;
import com.bytedance.sdk.dp.core.business.widgetprovider.iinterface.WidgetProvider;

public class UserProfilePageProvider implements WidgetProvider<DPWidgetUserProfileParam> {
    @Override
    public IDPWidget get(@NonNull DPWidgetUserProfileParam param) {
        // Declared as the common base type so every branch can assign its own fragment subclass.
        FragMVVMProxy widget;
        DPWidgetUserProfileParam.PageType type = param.mPageType;
        // Switching on the enum throws NullPointerException if mPageType is null, before any
        // fragment is created.
        switch (type) {
            case USER_HOME_PAGE:
                DPHomePageFragment fragment = new DPHomePageFragment();
                fragment.setParam(param, null);
                widget = fragment;
                break;
            case USER_FAVORITE_VIDEO_PAGE:
                DPFavoriteVideoFragment videoFragment = new DPFavoriteVideoFragment();
                videoFragment.setParam(param, null);
                widget = videoFragment;
                break;
            case USER_FOCUS_PAGE:
                DPFollowListFragment listFragment = new DPFollowListFragment();
                listFragment.setParam(param, null);
                widget = listFragment;
                break;
            case USER_DRAMA_HISTORY_PAGE:
                DPDramaHistoryFragment historyFragment = new DPDramaHistoryFragment();
                historyFragment.setParam(param, null);
                widget = historyFragment;
                break;
            // Any enum value without a case above fails with an exception rather than returning a
            // null widget.
            default:
                throw new IllegalArgumentException("not valid page type");
        }
        return widget;
    }
}
