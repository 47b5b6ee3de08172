/*
 * Fallback task tab that only logs each call. Both getters return a new, empty support or
 * framework Fragment every time, and the visibility, refresh and callback hooks do nothing beyond
 * logging.
 */
package com.bytedance.ug.sdk.luckycat.api.view

import android.support.v4.app.Fragment
import com.bytedance.ug.sdk.luckycat.api.callback.ITaskTabCallback
import com.bytedance.ug.sdk.luckycat.utils.Logger

class DefaultTaskTabFragment : ITaskTabFragment {
    override fun getFragment(): Fragment {
        Logger.d("DefaultTaskTabFragment getFragment")
        return Fragment()
    }

    override fun getFragment2(): android.app.Fragment {
        Logger.d("DefaultTaskTabFragment getFragment2")
        return android.app.Fragment()
    }

    override fun onTabVisible() {
        Logger.d("DefaultTaskTabFragment onTabVisible")
    }

    override fun onTabInvisible() {
        Logger.d("DefaultTaskTabFragment onTabInvisible")
    }

    override fun onTabRefresh() {
        Logger.d("DefaultTaskTabFragment onTabRefresh")
    }

    /**
     * The callback is dropped, so nothing is ever reported through it.
     */
    override fun setTaskTabCallback(callback: ITaskTabCallback?) {
        Logger.d("DefaultTaskTabFragment setTaskTabCallback")
    }
}
