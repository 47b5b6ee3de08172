/*
 * Host share hook: it gets the activity and a ShareInfo and returns a boolean result.
 */
package com.bytedance.ug.sdk.luckycat.api.depend;

import android.app.Activity;

import com.bytedance.ug.sdk.luckycat.api.model.ShareInfo;

public interface ILuckyCatShareConfig {
    boolean share(Activity activity, ShareInfo shareInfo);
}
