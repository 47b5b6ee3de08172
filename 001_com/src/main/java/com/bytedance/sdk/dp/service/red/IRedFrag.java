/*
 * Wraps a task fragment and receives the tab visibility and refresh events of the page that hosts
 * it.
 */
package com.bytedance.sdk.dp.service.red;

import android.support.v4.app.Fragment;

public interface IRedFrag {

    /**
     * 获取真实任务 Fragment
     */
    Fragment getFragment();

    void onTabVisible();

    void onTabInvisible();

    void onTabRefresh();
}
