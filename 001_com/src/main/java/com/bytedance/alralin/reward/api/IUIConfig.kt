/*
 * Host-supplied hooks to show a text loading indicator and dismiss it.
 */
package com.bytedance.alralin.reward.api

import android.app.Activity

public interface IUIConfig {

    public fun showLoading(activity: Activity, text: String)

    public fun dismissLoading()

}
