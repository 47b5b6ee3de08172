package com.bytedance.sdk.dp.setting;

import com.bytedance.sdk.dp.net.api.BaseRsp;

/**
 * The settings API's answer: the config with its update time.
 */
public class SettingRsp extends BaseRsp<SettingCfg> {
}
