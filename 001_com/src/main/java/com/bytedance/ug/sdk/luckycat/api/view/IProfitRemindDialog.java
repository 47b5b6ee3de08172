/*
 * A reminder dialog the caller can only show and dismiss.
 */
package com.bytedance.ug.sdk.luckycat.api.view;

public interface IProfitRemindDialog {
    void show();

    void dismiss();
}
