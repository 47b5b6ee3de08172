/*
 * Supplies the partner id, the red-packet flag and extra request parameters for the settings
 * request.
 */
package com.bytedance.sdk.dp.setting;

import java.util.Map;

public interface ISettingsApiParamsProvider {

    boolean isRedEnable();

    String providePartner();

    Map<String, String> provide();
}
