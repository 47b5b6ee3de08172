/*
 * Host hook given a settings update as a single string value.
 */
package com.bytedance.ug.sdk.luckycat.api.depend;

public interface ILuckyCatSettingConfig {
    void onSettingUpdate(String value);
}
